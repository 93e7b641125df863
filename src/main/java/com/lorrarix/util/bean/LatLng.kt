package com.lorrarix.util.bean

/**
 * 经纬度的通用类
 */
data class LatLng(
    /**
     * 纬度
     */
    var latitude: Double,
    /**
     * 经度
     */
    var longitude: Double
)
