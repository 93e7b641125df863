/*
 * Pairs a command with its check status. ThresholdManager.bathStatus overwrites the status of
 * every entity in a list at once.
 */
package com.lorrarix.smartadapter.domain;

/**
 * 阈值设置界面每个命令存储数据类
 */

public class ThresholdDataEntity {

    private String cmd;
    /**
     * Set by the constructor and by setCheckStatus with no range check.
     */
    private Integer checkStatus;

    public ThresholdDataEntity(String cmd, Integer checkStatus) {
        this.cmd = cmd;
        this.checkStatus = checkStatus;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public Integer getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(Integer checkStatus) {
        this.checkStatus = checkStatus;
    }
}
