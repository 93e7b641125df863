/*
 * Holds the state of one list row: five checkboxes, a row index, a command, and the selected level
 * in checkStatus. setSingleSelect keeps checkStatus in step with the clicked box, where boxes one
 * to five give 0 to 4. These are the same digits that ThresholdManager.addData turns into 4000 to
 * 6000. setSelect checks or clears all five boxes at once without touching checkStatus.
 */
package com.lorrarix.smartadapter.domain;

import android.widget.CheckBox;

import com.lorrarix.smartadapter.ui.listview.ThresholdListAdapter;

/**
 * Listview Item 数据项
 */

public class ThresholdEntity {

    //复选框选中状态
    private Integer checkStatus = 2;

    //复选框1-5
    private CheckBox checkBoxOne;
    private CheckBox checkBoxTwo;
    private CheckBox checkBoxThree;
    private CheckBox checkBoxFour;
    private CheckBox checkBoxFive;

    /**
     * Stored and returned as given, and no method here uses it to pick a box.
     */
    private Integer index;

    //Listview条目对应的命令
    private String cmd;
    private ThresholdListAdapter.ViewHolder holder;

    /**
     * checkStatus is not set here, so a new row starts at 2 whatever boxes are already checked.
     */
    public ThresholdEntity(CheckBox checkBoxOne, CheckBox checkBoxTwo, CheckBox checkBoxThree,
                           CheckBox checkBoxFour, CheckBox checkBoxFive, Integer index, String cmd) {
        this.checkBoxOne = checkBoxOne;
        this.checkBoxTwo = checkBoxTwo;
        this.checkBoxThree = checkBoxThree;
        this.checkBoxFour = checkBoxFour;
        this.checkBoxFive = checkBoxFive;
        this.index = index;
        this.cmd = cmd;
    }

    public Integer getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(Integer checkStatus) {
        this.checkStatus = checkStatus;
    }

    public CheckBox getCheckBoxOne() {
        return checkBoxOne;
    }

    public void setCheckBoxOne(CheckBox checkBoxOne) {
        this.checkBoxOne = checkBoxOne;
    }

    public CheckBox getCheckBoxTwo() {
        return checkBoxTwo;
    }

    public void setCheckBoxTwo(CheckBox checkBoxTwo) {
        this.checkBoxTwo = checkBoxTwo;
    }

    public CheckBox getCheckBoxThree() {
        return checkBoxThree;
    }

    public void setCheckBoxThree(CheckBox checkBoxThree) {
        this.checkBoxThree = checkBoxThree;
    }

    public CheckBox getCheckBoxFour() {
        return checkBoxFour;
    }

    public void setCheckBoxFour(CheckBox checkBoxFour) {
        this.checkBoxFour = checkBoxFour;
    }

    public CheckBox getCheckBoxFive() {
        return checkBoxFive;
    }

    public void setCheckBoxFive(CheckBox checkBoxFive) {
        this.checkBoxFive = checkBoxFive;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    /**
     * Does not change checkStatus, so clearing every box leaves the last chosen level in place.
     */
    public void setSelect(boolean b) {
        checkBoxOne.setChecked(b);
        checkBoxTwo.setChecked(b);
        checkBoxThree.setChecked(b);
        checkBoxFour.setChecked(b);
        checkBoxFive.setChecked(b);
    }

    /**
     * 点击复选框时改变复选框的选中状态
     *
     * @param checkbox 复选框
     * @param checked  false or true
     */
    public void setSingleSelect(CheckBox checkbox, boolean checked) {
        // Boxes are matched by reference, so a box that is not one of the five is ignored.
        // Unchecking a box only clears it and leaves checkStatus alone; for example, checking box
        // four and then unchecking it leaves checkStatus at 3.
        if (checkbox == checkBoxOne) {
            if (checked) {
                this.checkStatus = 0;
            }
            checkBoxOne.setChecked(checked);
        } else if (checkbox == checkBoxTwo) {
            if (checked) {
                this.checkStatus = 1;
            }
            checkBoxTwo.setChecked(checked);
        } else if (checkbox == checkBoxThree) {
            if (checked) {
                this.checkStatus = 2;
            }
            checkBoxThree.setChecked(checked);
        } else if (checkbox == checkBoxFour) {
            if (checked) {
                this.checkStatus = 3;
            }
            checkBoxFour.setChecked(checked);
        } else if (checkbox == checkBoxFive) {
            if (checked) {
                this.checkStatus = 4;
            }
            checkBoxFive.setChecked(checked);
        }
    }
}
