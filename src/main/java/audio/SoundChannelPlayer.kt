/*
 * Plays audio items one at a time through a single-stream SoundPool, with requests passed through
 * a rendezvous channel to one consumer coroutine. play optionally calls stop first, and sendToPlay
 * lazily creates the scope and consumer, then launches a sender coroutine for each item. The
 * consumer loads each file, waits for the load callback, plays it, suspends for the file's
 * duration, notifies the listener and unloads the sample. stop tears down the pool, consumer and
 * scope, so the next play rebuilds them.
 */
package audio

import android.annotation.SuppressLint
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaMetadataRetriever
import android.media.SoundPool
import android.os.Build
import com.zj.lib.tts.TtsEngine
import sound.AudioItem
import logging.Logger
import util.ReportConfig
import util.ScaleSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import appcontext.AppContextHolder
import debug.DebugConfig

object SoundChannelPlayer {

    private var scope: CoroutineScope? = null
    private var soundPool = createSoundPool()
    /**
     * Rendezvous means send suspends until the consumer receives, so waiting items live as
     * suspended sender coroutines and are dropped when the scope is cancelled.
     */
    private val channel = Channel<AudioItem>(Channel.RENDEZVOUS)

    /**
     * Holds the sample id being played, or -1 when idle; it is written from the consumer coroutine
     * and from stop, which can run on different threads.
     */
    @Volatile
    private var playingStreamId = -1
    private var consumerJob: Job? = null

    /**
     * Falls back to the item's own duration when the metadata lacks the key; if opening or parsing
     * throws, it returns 0 and the consumer does not wait at all.
     */
    private fun readDuration(audioItem: AudioItem): Long {
        var duration = 0L
        val mediaMetadataRetriever = MediaMetadataRetriever()
        try {
            mediaMetadataRetriever.setDataSource(audioItem.file.absolutePath)
            val metadata = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            duration = if (null == metadata) audioItem.duration else metadata.toLong()
        } catch (e: Throwable) {
            e.printStackTrace()
        } finally {
            mediaMetadataRetriever.release()
        }
        return duration
    }

    private fun createSoundPool(): SoundPool {
        // SoundPool.Builder exists only from API 21, so older devices use the legacy constructor
        // with the same single stream.
        return if (Build.VERSION.SDK_INT >= 21) {
            SoundPool.Builder()
                .setMaxStreams(1)
                .setAudioAttributes(
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build()
                ).build()
        } else {
            SoundPool(1, AudioManager.STREAM_MUSIC, 0)
        }
    }

    @SuppressLint("CheckResult")
    @JvmStatic
    fun play(config: AudioItem) {
        if (config.stopFirst) {
            stop()
        }
        Logger.log("play $config")
        sendToPlay(config)
    }

    private fun sendToPlay(item: AudioItem) {
        if (DebugConfig.isDebug) {
            ReportConfig.instance.getReporter(AppContextHolder.context)
                .appendText("\n准备播放: ${item.name}, file=${item.file}")
        }
        if (scope == null) {
            scope = CoroutineScope(Dispatchers.Default)
        }
        /**
         * 1个协程+1个channel持续将item发送到播放线程
         */
        if (consumerJob == null) {
            consumerJob = startConsumerJob()
        }
        // Sending in its own coroutine keeps play from blocking on the rendezvous.
        scope?.launch{ channel.send(item) }
    }

    /**
     * Registers the listener on the current pool, replacing any earlier one; the isActive check
     * keeps a cancelled or already resumed continuation from being resumed again.
     */
    private suspend fun loadSound(item: AudioItem) : AudioItem = suspendCancellableCoroutine { cont ->
        soundPool.setOnLoadCompleteListener { _, sampleId, status ->
            item.streamId = if (status != 0) -1 else sampleId
            if (cont.isActive) {
                Logger.log("load completed ${item.streamId} ${Thread.currentThread().name}")
                cont.resume(item)
            }
        }
        soundPool.load(item.file.path, 1)
    }

    private fun startConsumerJob() = scope?.launch {
        while(true) {
            val item = channel.receive()
            Logger.log("receive $item")
            val cfg = loadSound(item)
            // Items that failed to load, have an empty name, or point at a missing or empty file
            // are skipped without playing.
            if (cfg.streamId > 0 && cfg.name.isNotEmpty() && cfg.file.exists() && cfg.file.length() > 0) {
                val duration = readDuration(cfg)
                val volume = TtsEngine.getVolume()
                val pitch = ScaleSettings.getPitch()
                // Priority 1, loop 0 (no repeat) and the pitch used as the playback rate.
                soundPool.play(cfg.streamId, volume, volume, 1, 0, pitch)
                playingStreamId = cfg.streamId
                Logger.log("play ${cfg.streamId} ${Thread.currentThread().name}")
                // Waiting out the duration holds back the next item; with a duration of 0 the next
                // item may load at once.
                delay(duration)
                playingStreamId = -1
                cfg.listener?.onNameSelected(cfg.name)
                Logger.log("已播放 ${cfg.name} (${cfg.file.name})")
                if (DebugConfig.isDebug) {
                    ReportConfig.instance.getReporter(AppContextHolder.context)
                        .appendText("\n已播放 ${cfg.name} (${cfg.file.name})")
                }
            }
            // The sample is unloaded even when playback was skipped.
            if (cfg.streamId > 0) {
                soundPool.unload(cfg.streamId)
            }
        }
    }

    fun stop() {
        Logger.log("SoundChannelPlayer stop play")
        // Releasing the old pool stops the current sound, and the new pool lets later loads work.
        soundPool.release()
        soundPool = createSoundPool()
        playingStreamId = -1
        consumerJob?.cancel()
        consumerJob = null
        // Cancelling the scope also cancels suspended senders and the consumer's delay, so no
        // listener is called for the interrupted item.
        scope?.cancel()
        scope = null
    }
}
