/*
 * Runnable base that holds two arguments in mP1 and mP2 for subclasses to read in run; update
 * replaces both together so the same instance can be reposted.
 */
package com.lorrarix.util;

public abstract class Runnable2<T1, T2> implements Runnable {
    protected T1 mP1;
    protected T2 mP2;

    public Runnable2(T1 p1, T2 p2) {
        mP1 = p1;
        mP2 = p2;
    }

    public void update(T1 p1, T2 p2) {
        mP1 = p1;
        mP2 = p2;
    }
}
