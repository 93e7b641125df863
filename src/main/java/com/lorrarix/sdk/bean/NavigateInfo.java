/*
 * Describes a destination: a name, an address, several region levels, a distance with its unit and
 * coordinates. parseJson fills most fields from a JSON object, and obtainKeywords turns them into
 * one search string. All fields are public and mutable, so they can also be set directly without
 * parsing.
 */
package com.lorrarix.sdk.bean;

import android.text.TextUtils;

import org.json.JSONObject;

public class NavigateInfo  {


    /**
     * 目标地址名称
     */
    public String strTargetName;
    /**
     * 目标地址地址
     */
    public String strTargetAddress;

    /**
     * 国家
     */
    public String strCountry;
    /**
     * 区域，省，自治区
     */
    public String strProvince;
    /**
     * 城市
     */
    public String strCity;
    /**
     * 街道
     */
    public String strStreet;
    /**
     * 区
     */
    public String strRegion;
    /**
     * 片区
     */
    public String strArea;

    /**
     * 两地距离
     */
    public double distance;
    /**
     * 距离单位
     */
    public String strUnit;

    public double lat;
    public double lng;


    /**
     * Every call overwrites all fields except strProvince, which no key sets here. Missing string
     * keys become "" through optString, not null, and a missing distance, lat or lng becomes NaN
     * through optDouble. Note that "subadmin-area" goes to strArea and "admin-area" goes to
     * strRegion. A null jo throws NullPointerException.
     */
    public void parseJson(JSONObject jo) {


        this.strTargetName = jo.optString("business-name");

        this.strArea = jo.optString("subadmin-area");
        this.strCity = jo.optString("city");
        this.strCountry = jo.optString("country");
        this.strRegion = jo.optString("admin-area");
        this.strStreet = jo.optString("street-address");
        this.strTargetAddress = jo.optString("address");
        this.distance = jo.optDouble("distance");
        this.strUnit = jo.optString("unit");
        this.lat = jo.optDouble("lat");
        this.lng = jo.optDouble("lng");

    }

    public String toString() {
        return "NavigateInfo{" +
            "strTargetName='" + strTargetName + '\'' +
            ", strTargetAddress='" + strTargetAddress + '\'' +
            ", strCountry='" + strCountry + '\'' +
            ", strProvince='" + strProvince + '\'' +
            ", strCity='" + strCity + '\'' +
            ", strStreet='" + strStreet + '\'' +
            ", strRegion='" + strRegion + '\'' +
            ", strArea='" + strArea + '\'' +
            ", distance=" + distance +
            ", strUnit='" + strUnit + '\'' +
            ", lat=" + lat +
            ", lng=" + lng +
            '}';
    }


    /**
     * 获取导航关键词：有目标地址时直接返回，否则用逗号拼接其余非空字段
     */
    public String obtainKeywords() {
        // Fallback order is name, street, area, region, city, country; strProvince is never used.
        // For example, with only name "Cafe" and city "Hanoi" set, the result is "Cafe,Hanoi". If
        // every field is null or empty, the result is "". The length check adds a comma only
        // before a piece that is not first.
        if (!TextUtils.isEmpty(strTargetAddress)){
            return strTargetAddress;
        }
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(strTargetName)) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(strTargetName);
        }
        if (!TextUtils.isEmpty(strStreet)) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(strStreet);
        }
        if (!TextUtils.isEmpty(strArea)) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(strArea);
        }
        if (!TextUtils.isEmpty(strRegion)) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(strRegion);
        }
        if (!TextUtils.isEmpty(strCity)) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(strCity);
        }
        if (!TextUtils.isEmpty(strCountry)) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(strCountry);
        }
        return sb.toString();
    }
}
