/*
 * Shows practice songs as numbered rows, each with a button whose label and background follow a
 * per-song completion flag. The flag is kept in preferences under "key_is_learn_song" plus the
 * song id. Callers fill the list through addVideos. Tapping a row's button opens PractiseAct with
 * the whole list and the tapped index.
 */
package com.solvotor.shortvideo.greathit.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.solvotor.shortvideo.greathit.R
import com.solvotor.shortvideo.greathit.VideoBean
import com.solvotor.shortvideo.greathit.activity.PractiseAct
import com.xmiles.tool.utils.PrefsUtils

class PractiseAdapter : RecyclerView.Adapter<PractiseAdapter.viewHolder>() {

    /**
     * Backing list that only addVideos grows; adapter positions index straight into it.
     */
    private val videoList = arrayListOf<VideoBean>()

    override fun getItemCount(): Int {
        return videoList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): viewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.practise_adapter_item, parent, false)
        return viewHolder(itemView)
    }

    override fun onBindViewHolder(holder: viewHolder, position: Int) {
        // Completed songs get the "已完成" label and the lighter background, and all others get
        // "去完成". Both branches set text and background, so a recycled row never keeps the previous
        // song's state.
        if (PrefsUtils.getBoolean("key_is_learn_song" + videoList[position].id, false)) {
            holder.goNextView.text = "已完成"
            holder.goNextView.setBackgroundResource(R.drawable.shape_e7d8ff_crn18)
        } else {
            holder.goNextView.text = "去完成"
            holder.goNextView.setBackgroundResource(R.drawable.shape_b284fc_crn18)
        }

        holder.goNextView.setOnClickListener {
            val intent = Intent(holder.itemView.context, PractiseAct::class.java)
            // Sends the entire list plus the tapped index, not just the single bean.
            intent.putExtra("bean", videoList)
            intent.putExtra("position", position)
            holder.itemView.context.startActivity(intent)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        holder.titleView.text = videoList[position].title
        // Row numbers are 1-based, so position 0 shows "1".
        holder.numView.text = (position + 1).toString()
    }

    /**
     * Appends and notifies only the new range. With 5 rows and 3 added, positions 5 to 7 are
     * inserted and existing rows are not rebound.
     */
    fun addVideos(videos: List<VideoBean>) {
        val startPosition: Int = videoList.size
        videoList.addAll(videos)
        notifyItemRangeInserted(startPosition, videos.size)
    }

    inner class viewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val goNextView: TextView = itemView.findViewById(R.id.tv_go_next)
        val titleView: TextView = itemView.findViewById(R.id.tv_title)
        val numView: TextView = itemView.findViewById(R.id.tv_num)
    }
}
