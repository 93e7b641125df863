/*
 * Holds one language's list of command entries together with the language string and a boolean
 * flag, storing each value as given with no checks.
 */
package com.lorrarix.smartadapter.domain;

import java.util.List;

/**
 * 单个语言实体
 */

public class LanguageThresholdEntity {

    //所有命令集合
    private List<ThresholdDataEntity> dataList;
    private String language;
    //是否设置了相应的支持体感
    private boolean seted;

    /**
     * The list reference is kept rather than copied, so changes made to that list elsewhere show
     * up here.
     */
    public LanguageThresholdEntity(List<ThresholdDataEntity> dataList, String language, boolean seted) {
        this.dataList = dataList;
        this.language = language;
        this.seted = seted;
    }

    public List<ThresholdDataEntity> getDataList() {
        return dataList;
    }

    public void setDataList(List<ThresholdDataEntity> dataList) {
        this.dataList = dataList;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public boolean isSeted() {
        return seted;
    }

    public void setSeted(boolean seted) {
        this.seted = seted;
    }
}
