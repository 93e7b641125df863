/*
 * Subclass of the raw WeakReference type whose get() casts the referent to T without a check, so
 * callers skip the cast.
 */
package com.lorrarix.util;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * {@link WeakReference} whose {@link #get()} returns the declared type.
 */
public class TxzWeakReference<T> extends WeakReference {

    public TxzWeakReference(Object referent) {
        super(referent);
    }

    public TxzWeakReference(Object referent, ReferenceQueue queue) {
        super(referent, queue);
    }

    @Override
    public T get() {
        return (T) super.get();
    }
}
