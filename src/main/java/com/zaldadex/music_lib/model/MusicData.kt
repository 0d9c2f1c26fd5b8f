package com.zaldadex.music_lib.model

import music.MusicPaths

/**
 * One background-music track of music_config.json: its file name on the download server (also
 * its id and the key of its downloaded flag), the name shown, its cover file and its length in
 * milliseconds. status (0 not downloaded, 1 downloaded, 2 downloading) and downloadProgress are
 * set by the music screen.
 */
class MusicData(
    val music: String = "",
    val name: String = "",
    val cover: String = "",
    val duration: Long = 0L
) {
    var status: Int = 0
    var downloadProgress: Int = 0

    /** The cover image's URL on the download server. */
    val coverPath: String
        get() = MusicPaths.instance.getCoverUrl(cover)
}
