/*
 * Runnable base that holds one argument, which subclasses read from mP1 in run; update swaps the
 * argument so the same instance can be posted again.
 */
package com.lorrarix.util;

public abstract class Runnable1<T1> implements Runnable {
    protected T1 mP1;

    public Runnable1(T1 p1) {
        mP1 = p1;
    }

    public void update(T1 p1) {
        mP1 = p1;
    }
}
