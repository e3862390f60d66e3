/*
 * Shows the title of the song picked by the position extra from the bean list and plays its
 * sourceUrl, preparing asynchronously and starting once ready. The completion callback stores the
 * learned flag under the song's id and frees the player; onDestroy frees it too, so leaving early
 * stops the sound.
 */
package com.solvotor.shortvideo.greathit.activity

import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import com.solvotor.shortvideo.greathit.AudioPlayer
import com.solvotor.shortvideo.greathit.R
import com.solvotor.shortvideo.greathit.VideoBean
import com.xmiles.tool.utils.PrefsUtils

class PractiseAct : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.practise_act)
        @Suppress("UNCHECKED_CAST")
        val videoList = intent.getSerializableExtra("bean") as ArrayList<VideoBean>
        val video = videoList[intent.getIntExtra("position", 0)]
        findViewById<TextView>(R.id.tv_title).text = video.title
        // Played to its end, the song counts as learned and the practise list shows "已完成".
        AudioPlayer.play(video.sourceUrl, {
            PrefsUtils.putBoolean("key_is_learn_song" + video.id, true)
            AudioPlayer.release()
        }, true)
    }

    override fun onDestroy() {
        AudioPlayer.release()
        super.onDestroy()
    }
}
