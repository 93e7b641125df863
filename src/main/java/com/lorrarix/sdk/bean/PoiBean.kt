/*
 * Holds one place: its name, address, distance with a unit, rating and description. As a data
 * class it compares by value.
 */
package com.lorrarix.sdk.bean

data class PoiBean(
    val name: String,
    val distance: Double,
    val unit: String,
    val address: String,
    val rating: Double,
    val description: String
)
