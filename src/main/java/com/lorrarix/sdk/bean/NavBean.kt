/*
 * Holds one navigation result: its name, its address, and a distance with a separate unit.
 */
package com.lorrarix.sdk.bean

class NavBean(
    val name: String,
    val address: String,
    val distance: Double,
    val unit: String
)
