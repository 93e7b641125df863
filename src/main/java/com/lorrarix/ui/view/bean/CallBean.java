/*
 * Plain holder pairing a name with a number; toString prints both fields, showing unset ones as
 * "null".
 */
package com.lorrarix.ui.view.bean;

public class CallBean {
    public String name;
    public String number;

    @Override
    public String toString() {
        return "CallBean{" +
                "name='" + name + '\'' +
                ", number='" + number + '\'' +
                '}';
    }
}
