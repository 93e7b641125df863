package com.lorrarix.txz.ui.bean.hotel

/**
 * 价格
 */
data class HotelPrice(
    val strCurrency: String,
    val currencySymbol: String,
    val basePrice: Double,
    val minPrice: Double,
    val maxPrice: Double,
    val taxAndFee: Double,
    val totalPrice: Double
)
