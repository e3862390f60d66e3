/*
 * Reads songs.json from assets into VideoBeans and hands the same list to a horizontal
 * song-guessing list and a vertical practise list. The song adapter reports each answer back here;
 * count then adds one to the persisted answer total, and on a correct answer also to the right
 * total, and redraws that row. onResume redraws the whole practise list so learned flags written
 * while away show up.
 */
package com.solvotor.shortvideo.greathit.activity

import android.app.Activity
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solvotor.shortvideo.greathit.R
import com.solvotor.shortvideo.greathit.VideoBean
import com.solvotor.shortvideo.greathit.adapter.PractiseAdapter
import com.solvotor.shortvideo.greathit.adapter.SongGuessingPageAdapter
import com.xmiles.tool.utils.PrefsUtils
import org.json.JSONArray

class MainAct : Activity(), SongGuessingPageAdapter.AnswerListener {

    private val songAdapter = SongGuessingPageAdapter()
    private val practiseAdapter = PractiseAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_act)
        // The whole asset is parsed as one JSON array; an entry missing any of the five keys
        // throws and the screen fails to open.
        val songs = JSONArray(assets.open("songs.json").reader().readText())
        val videos = (0 until songs.length()).map { songs.getJSONObject(it) }.map {
            VideoBean(it.getInt("id"), it.getString("title"), it.getString("options"),
                it.getString("answer"), it.getString("sourceUrl"))
        }
        songAdapter.addVideos(videos)
        songAdapter.setAnswerListener(this)
        practiseAdapter.addVideos(videos)
        val songView = findViewById<RecyclerView>(R.id.rv_song)
        songView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        songView.adapter = songAdapter
        val practiseView = findViewById<RecyclerView>(R.id.rv_practise)
        practiseView.layoutManager = LinearLayoutManager(this)
        practiseView.adapter = practiseAdapter
    }

    override fun onResume() {
        super.onResume()
        // Back from PractiseAct, a song learned there shows "已完成".
        practiseAdapter.notifyDataSetChanged()
    }

    /**
     * A wrong answer bumps only the total; a right one bumps both, so one of each leaves the total
     * at 2 and the right count at 1.
     */
    override fun onWrongAnswer(position: Int) = count(position, "key_greathit_answer_num")

    override fun onCorrectAnswer(position: Int) =
        count(position, "key_greathit_answer_num", "key_greathit_answer_right_num")

    private fun count(position: Int, vararg keys: String) {
        keys.forEach { PrefsUtils.putInt(it, PrefsUtils.getInt(it, 0) + 1) }
        songAdapter.notifyItemChanged(position)
    }
}
