package com.lorrarix.txz.ui.bean.hotel

import com.lorrarix.txz.ui.bean.PoiLocation

/**
 * 酒店
 */
data class Hotel(
    val name: String,
    val distance: Double,
    val distanceUnit: String,
    val location: PoiLocation,
    val description: String? = null,
    val price: HotelPrice? = null,
    val imageUrl: String? = null,
    val star:Double,
    val rating: Double,
    val amenities: Array<String> = emptyArray(),
    val rooms: Array<HotelRoom> = emptyArray()
)
