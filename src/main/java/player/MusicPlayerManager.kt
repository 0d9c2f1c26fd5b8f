package player

import android.content.Context
import android.media.MediaPlayer
import com.zaldadex.music_lib.model.MusicData
import music.MusicPaths
import music.MusicPrefs
import music.MusicSettings

/**
 * Plays the background-music track chosen in the music settings, looping, from its downloaded
 * file. A track that is not downloaded (or cannot be opened) is not played.
 */
class MusicPlayerManager {
    companion object {
        @JvmStatic
        val player: MusicPlayer = MusicPlayer()

        /** The player's state as the music screen reads it. */
        @JvmStatic
        val store: PlayerStore = PlayerStore(player)
    }
}

class PlayerStore(private val musicPlayer: MusicPlayer) {
    /** The playing (or paused) track's file name; "" when none is loaded. */
    val path: String
        get() = musicPlayer.currentItem()?.music ?: ""

    /** The playing animation is hidden while the loaded track is paused. */
    val isHidden: Boolean
        get() = !musicPlayer.isPlaying

    fun player(): MusicPlayer = musicPlayer
}

class MusicPlayer {
    private var mediaPlayer: MediaPlayer? = null
    private var current: MusicData? = null
    private var volume: Float = -1f

    val isPlaying: Boolean
        get() = try {
            mediaPlayer?.isPlaying == true
        } catch (e: IllegalStateException) {
            false
        }

    /** The loaded track, or null when none is. */
    fun currentItem(): MusicData? = current

    /** Plays the selected track of the music settings (resuming it if it is the one loaded). */
    fun start(context: Context) {
        val selected = MusicSettings.instance.selectedMusic2
        if (mediaPlayer != null && current?.music == selected) {
            resume()
        } else {
            play(context, selected)
        }
    }

    /** Replaces what is loaded by the given downloaded track and plays it, looping. */
    fun play(context: Context, music: String) {
        if (music.isEmpty() || !MusicPrefs.isDownloaded(context, music)) {
            return
        }
        release()
        current = null
        val file = MusicPaths.instance.getMusicFile(context, music)
        val level = if (volume >= 0f) volume else MusicSettings.instance.volume2
        val media = MediaPlayer()
        try {
            media.setDataSource(file.absolutePath)
            media.isLooping = true
            media.setVolume(level, level)
            media.prepare()
            media.start()
            mediaPlayer = media
            current = MusicData(music)
        } catch (e: Exception) {
            e.printStackTrace()
            media.release()
        }
    }

    fun pause() {
        if (isPlaying) {
            mediaPlayer?.pause()
        }
    }

    fun resume() {
        val media = mediaPlayer ?: return
        if (!isPlaying) {
            media.start()
        }
    }

    fun stop() {
        try {
            mediaPlayer?.stop()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
        release()
    }

    /** Frees the media player; the loaded track is kept until [clear]. */
    fun release() {
        mediaPlayer?.release()
        mediaPlayer = null
    }

    fun clear() {
        current = null
    }

    /** 0..1 for both channels, applied now and to later tracks. */
    fun setVolume(level: Float) {
        volume = level
        mediaPlayer?.setVolume(level, level)
    }
}
