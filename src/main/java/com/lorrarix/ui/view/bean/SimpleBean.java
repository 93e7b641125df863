/*
 * Plain holder for a title, an extra parameter and a right-side title and subtitle; toString lists
 * all four fields, printing unset ones as "null".
 */
package com.lorrarix.ui.view.bean;

public class SimpleBean {
    public String title;
    public String extraParam;
    public String rightTitle;
    public String rightSubTitle;

    @Override
    public String toString() {
        return "SimpleBean{" +
                "title='" + title + '\'' +
                ", extraParam='" + extraParam + '\'' +
                ", rightTitle='" + rightTitle + '\'' +
                ", rightSubTitle='" + rightSubTitle + '\'' +
                '}';
    }
}
