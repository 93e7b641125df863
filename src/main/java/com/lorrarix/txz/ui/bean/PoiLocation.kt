/*
 * Describes a located place: its address text, optional region names and coordinates.
 */
package com.lorrarix.txz.ui.bean

/**
 * City, province and country default to null, while the address and coordinates are required.
 */
data class PoiLocation(
    val strAddress: String, // 地址
    val strCity: String? = null, // 城市
    val strProvince: String? = null, // 省份
    val strCountry: String? = null, // 国家
    val lat: Double,
    val lng: Double
)
