/*
 * Immutable holder pairing a language code with a numeric value and an engine name.
 */
package com.lorrarix.util.bean

class LanguageBean(
    val langCode: String,
    val lang: Long,
    val localEngine: String
)
