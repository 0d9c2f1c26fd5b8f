package sound

import listeners.NameListener
import java.io.File

/**
 * One recorded-voice clip to play: its name (the text it says), its file, its length in ms (used
 * when the file tells none), whether it first stops what is playing, and who hears that it has
 * been played. streamId holds the SoundPool sample id once loaded, -1 when loading failed.
 */
class AudioItem(
    val name: String,
    val file: File,
    val duration: Long = 0L,
    val stopFirst: Boolean = false,
    val listener: NameListener? = null
) {
    var streamId: Int = -1

    override fun toString(): String = "AudioItem(name=$name, file=$file)"
}
