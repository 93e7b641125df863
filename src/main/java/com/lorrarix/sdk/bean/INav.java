/*
 * Declares one navigation call that takes a route preference and a destination and reports success
 * as a boolean, with the preference values as a nested enum.
 */
package com.lorrarix.sdk.bean;

/**
 * 导航
 */
public interface INav {
    /**
     * 导航到
     */
    boolean NavigateTo(NavPlanType planType, NavigateInfo navInfo);

    enum NavPlanType {
        NAV_PLAN_TYPE_RECOMMEND, // 推荐路线
        NAV_PLAN_TYPE_LEAST_TIME, // 最快路线
        NAV_PLAN_TYPE_LEAST_DISTANCE, // 最短路线
        NAV_PLAN_TYPE_AVOID_TOLLS, // 避免收费
        NAV_PLAN_TYPE_AVOID_JAMS, // 躲避拥堵
        NAV_PLAN_TYPE_AVOID_HIGHWAYS, // 不走高速
        NAV_PLAN_TYPE_PREFER_HIGHWAYS, // 高速优先
    }
}
