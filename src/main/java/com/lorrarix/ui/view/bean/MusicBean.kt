/*
 * Holds one music entry, built either from a JSON object or as an empty entry typed Local.
 */
package com.lorrarix.ui.view.bean

import org.json.JSONObject

class MusicBean {

    val musicName: String
    val artist: String
    val album: String
    val subCategory: String
    val musicType: MusicType

    constructor(json: JSONObject) {
        // getString throws JSONException when musicName, artist or album is missing, while
        // subCategory and musicType are optional.
        musicName = json.getString("musicName")
        artist = json.getString("artist")
        album = json.getString("album")
        subCategory = json.optString("subCategory")
        // Matching is case-sensitive against the literal strings, so "spotify" or a missing field
        // (optString gives an empty string) falls to Local.
        musicType =
            when (json.optString("musicType")) {
                "Spotify" -> MusicType.Spotify
                "ZingMp3" -> MusicType.ZingMp3
                "youtube" -> MusicType.Youtube
                else -> MusicType.Local
            }
    }

    constructor() {
        musicName = ""
        artist = ""
        album = ""
        musicType = MusicType.Local
        subCategory = ""
    }

    enum class MusicType(val value: String) {
        Local("Local music"),
        Spotify("Spotify"),
        ZingMp3("ZingMp3"),
        Youtube("youtube"),
    }

    override fun toString(): String {
        return "MusicBean(musicName='$musicName', artist='$artist', album='$album', subCategory='$subCategory', musicType=$musicType)"
    }

}
