package com.solvotor.shortvideo.greathit

import android.media.MediaPlayer

/** The app's player: one MediaPlayer at a time, started once it is prepared. */
object AudioPlayer {

    private var player: MediaPlayer? = null

    fun play(url: String, onCompletion: (MediaPlayer) -> Unit, prepareAsync: Boolean) {
        release()
        player = MediaPlayer().apply {
            setDataSource(url)
            setOnPreparedListener { it.start() }
            setOnCompletionListener(onCompletion)
            if (prepareAsync) prepareAsync() else prepare()
        }
    }

    fun stop() {
        player?.stop()
    }

    fun release() {
        player?.release()
        player = null
    }
}
