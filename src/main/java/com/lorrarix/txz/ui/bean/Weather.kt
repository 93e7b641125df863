package com.lorrarix.txz.ui.bean

/**
 * Readings are kept as nullable strings. qualityVal defaults to 0, so an unset value looks like a
 * real zero.
 */
data class Weather(
    val city: String,//城市
    val date: String,//日期
    val phrase: String?,//标语
    val dateOfWeek: String,//星期
    val icon: String?,
    /**
     *  @desc  当前温度
     */
    val temperature: String?,
    /**
     *  @desc  最高温度
     */
    val maxTemperature: String?,
    /**
     *  @desc  最低温度
     */
    val minTemperature: String?,
    /**
     *  @desc 风力
     */
    val windSpeed: String?,
    /**
     *  @desc  湿度
     */
    val humidity: String?,

    /**
     *  @desc  天气概述
     */
    val day: String,
    val updateTimeFormat: String,
    val qualityVal: Int = 0,
    val qualityLv: String? = null
) {

}
