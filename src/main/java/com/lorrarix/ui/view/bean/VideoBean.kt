/*
 * Holds one video entry parsed from JSON, or an empty one typed Local.
 */
package com.lorrarix.ui.view.bean

import org.json.JSONObject

class VideoBean {

    val videoName: String
    val artist: String
    val videoType: VideoType

    constructor(json: JSONObject) {
        // getString throws when videoName or artist is missing, while videoType is optional.
        videoName = json.getString("videoName")
        artist = json.getString("artist")
        // Only the exact string "youtube" selects Youtube, and anything else, including a missing
        // field, gives Local.
        videoType =
            when (json.optString("videoType")) {
                "youtube" -> VideoType.Youtube
                else -> VideoType.Local
            }
    }

    constructor() {
        videoName = ""
        artist = ""
        videoType = VideoType.Local
    }

    enum class VideoType(val value: String) {
        Local("Local video"),
        Youtube("youtube"),
    }

    override fun toString(): String {
        return "VideoBean(videoName='$videoName', artist='$artist', videoType=$videoType)"
    }

}
