package com.lorrarix.txz.ui.bean.hotel

/**
 * 房间
 */
data class HotelRoom(
    val description: String = "",
    val price: HotelPrice,
    val amenities: Array<String> = emptyArray()
)
