/*
 * Holds a button's label, text color and action key; each setter returns the instance, so one
 * chained expression builds a button.
 */
package com.lorrarix.smartadapter.ui.model;

public class ActionButton {
    public String title;
    public int color;
    public String action;

    public ActionButton setColor(int color) {
        this.color = color;
        return this;
    }

    public ActionButton setTitle(String title) {
        this.title = title;
        return this;
    }

    public ActionButton setAction(String action) {
        this.action = action;
        return this;
    }
}
