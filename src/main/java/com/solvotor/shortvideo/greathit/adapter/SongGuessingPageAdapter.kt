/*
 * Shows one two-choice song-guessing question per item. Each bean's options string fills two
 * answer buttons, and a disc image starts or stops the song's audio through AudioPlayer. The bean
 * holds the state that survives rebinding: isAnswer records the pick (0 none, 1 first, 2 second),
 * and isPlay records whether its audio is on. An answer tap is accepted only once per question and
 * at most once per second across the whole adapter. An accepted tap colours the pick right or
 * wrong and, while the stored answer count is under 100, reports to the AnswerListener.
 */
package com.solvotor.shortvideo.greathit.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xm.ark.base.utils.toast.ToastUtils
import com.solvotor.shortvideo.greathit.R
import com.solvotor.shortvideo.greathit.VideoBean
import com.xmiles.tool.utils.PrefsUtils
import com.solvotor.shortvideo.greathit.AudioPlayer

class SongGuessingPageAdapter : RecyclerView.Adapter<SongGuessingPageAdapter.viewHolder>() {

    private val videoList = arrayListOf<VideoBean>()
    /**
     * Receives answer results and stays null until setAnswerListener is called. Until then,
     * accepted taps are coloured but reported to nobody.
     */
    private var listener: AnswerListener? = null
    /**
     * Time of the last accepted answer tap, shared by both buttons on every item.
     */
    private var lastClickTime = 0L

    override fun getItemCount(): Int {
        return videoList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): viewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.song_guessing_page_item, parent, false)
        return viewHolder(itemView)
    }

    override fun onBindViewHolder(holder: viewHolder, position: Int) {
        // Commas and semicolons both split options, so "A,B;C" gives [A, B, C] and only A and B
        // are shown. With fewer than two parts, the button texts are left as they were.
        val list = videoList[position].options.split(",", ";")
        if (list.size >= 2) {
            holder.answerFirstView.text = list[0]
            holder.answerSecondView.text = list[1]
        }

        // The disc always binds as paused, whatever isPlay holds.
        holder.cdImageView.setImageResource(R.mipmap.img_cd_pause)
        holder.rightNumView.text = "猜对数:" + PrefsUtils.getInt("key_greathit_answer_right_num",0)
        // Both counters come from global preferences, so every item shows the same numbers. With 4
        // answered, the question number reads 5.
        holder.questionNumView.text =
            (PrefsUtils.getInt("key_greathit_answer_num",0) + 1).toString()
        // Restores an earlier pick from isAnswer. The picked button gets white text and a right or
        // wrong background, decided by comparing its text with answer. The other button is reset
        // to normal.
        if (videoList[position].isAnswer == 1) {
            //选的是第一个
            holder.answerFirstView.setTextColor(Color.parseColor("#ffffff"))
            if (holder.answerFirstView.text == videoList[position].answer) {
                holder.answerFirstView.setBackgroundResource(R.drawable.shape_bg_item_right)
                holder.correctFirstView.visibility = View.VISIBLE
            } else {
                holder.correctFirstView.visibility = View.GONE
                holder.answerFirstView.setBackgroundResource(R.drawable.shape_bg_item_wrong)
            }
            holder.answerSecondView.setTextColor(Color.parseColor("#333333"))
            holder.correctSecondView.visibility = View.GONE
            holder.answerSecondView.setBackgroundResource(R.drawable.shape_bg_item_normal)
        } else if (videoList[position].isAnswer == 2) {
            holder.answerSecondView.setTextColor(Color.parseColor("#ffffff"))
            if (holder.answerSecondView.text == videoList[position].answer) {
                holder.answerSecondView.setBackgroundResource(R.drawable.shape_bg_item_right)
                holder.correctSecondView.visibility = View.VISIBLE
            } else {
                holder.correctSecondView.visibility = View.GONE
                holder.answerSecondView.setBackgroundResource(R.drawable.shape_bg_item_wrong)
            }
            holder.answerFirstView.setTextColor(Color.parseColor("#333333"))
            holder.correctFirstView.visibility = View.GONE
            holder.answerFirstView.setBackgroundResource(R.drawable.shape_bg_item_normal)
        } else {
            // With no pick yet, both buttons and check marks return to the neutral look, which a
            // recycled holder needs.
            holder.answerFirstView.setTextColor(Color.parseColor("#333333"))
            holder.answerSecondView.setTextColor(Color.parseColor("#333333"))
            holder.correctFirstView.visibility = View.GONE
            holder.correctSecondView.visibility = View.GONE
            holder.answerFirstView.setBackgroundResource(R.drawable.shape_bg_item_normal)
            holder.answerSecondView.setBackgroundResource(R.drawable.shape_bg_item_normal)
        }

        holder.cdImageView.setOnClickListener {
            // isPlay lives on the bean, so a second tap on the same item stops playback instead of
            // starting it again. Playing one song clears the flag of any other that was playing.
            if (!videoList[position].isPlay) {
                // Clears any other bean still marked as playing and rebinds its row, so that row's
                // disc goes back to paused.
                videoList.forEachIndexed { i, video -> if (video.isPlay) { video.isPlay = false; notifyItemChanged(i) } }
                holder.cdImageView.setImageResource(R.mipmap.img_cd_play)
                videoList[position].isPlay = true
                //要播放这一首歌
                AudioPlayer.play(
                    videoList[position].sourceUrl,
                    { mediaPlayer ->
                        holder.cdImageView.setImageResource(R.mipmap.img_cd_pause)
                        // This callback, passed to AudioPlayer.play, returns the icon and flag to
                        // paused and releases the player.
                        videoList[position].isPlay = false
                        AudioPlayer.release()
                    },
                    true
                )
            } else {
                // A second tap on a playing item stops audio and resets the icon and flag, but
                // does not release the player.
                AudioPlayer.stop()
                holder.cdImageView.setImageResource(R.mipmap.img_cd_pause)
                videoList[position].isPlay = false
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }


        holder.answerFirstView.setOnClickListener {
            // A tap counts only if 1000 ms have passed since any accepted answer tap and this
            // question is still unanswered. For example, an accepted tap at 5000 ms blocks answer
            // taps on every item until 6000 ms. Rejected taps still reach the analytics call
            // below.
            if (System.currentTimeMillis() - lastClickTime >= 1000 && videoList[position].isAnswer == 0) {
                lastClickTime = System.currentTimeMillis()
                // At 100 or more answers, the toast shows but the pick is still recorded and
                // coloured; only the listener call is skipped.
                if ((PrefsUtils.getInt("key_greathit_answer_num",0) >= 100)) {
                    ToastUtils.showSingleToast(holder.itemView.context, "题目已答完")
                }
                // Stored on the bean before colouring, so a later rebind redraws the same result
                // and further taps are refused.
                videoList[position].isAnswer = 1
                holder.answerFirstView.setTextColor(Color.parseColor("#ffffff"))
                if (holder.answerFirstView.text == videoList[position].answer) {
                    holder.answerFirstView.setBackgroundResource(R.drawable.shape_bg_item_right)
                    holder.correctFirstView.visibility = View.VISIBLE
                    if ((PrefsUtils.getInt("key_greathit_answer_num",0) < 100)) {
                        listener?.onCorrectAnswer(position)
                    }
                } else {
                    holder.correctFirstView.visibility = View.GONE
                    holder.answerFirstView.setBackgroundResource(R.drawable.shape_bg_item_wrong)
                    if ((PrefsUtils.getInt("key_greathit_answer_num",0) < 100)) {
                        listener?.onWrongAnswer(position)
                    }
                }
                // Forces the other option back to neutral in case it still shows an earlier look.
                holder.correctSecondView.visibility = View.GONE
                holder.answerSecondView.setBackgroundResource(R.drawable.shape_bg_item_normal)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        holder.answerSecondView.setOnClickListener {
            // Same as the first-option handler, with isAnswer set to 2 and the two buttons' roles
            // swapped.
            if (System.currentTimeMillis() - lastClickTime >= 1000 && videoList[position].isAnswer == 0) {
                lastClickTime = System.currentTimeMillis()
                if ((PrefsUtils.getInt("key_greathit_answer_num",0) >= 100)) {
                    ToastUtils.showSingleToast(holder.itemView.context, "题目已答完")
                }
                videoList[position].isAnswer = 2
                holder.answerSecondView.setTextColor(Color.parseColor("#ffffff"))
                if (holder.answerSecondView.text == videoList[position].answer) {
                    holder.answerSecondView.setBackgroundResource(R.drawable.shape_bg_item_right)
                    holder.correctSecondView.visibility = View.VISIBLE
                    if ((PrefsUtils.getInt("key_greathit_answer_num",0) < 100)) {
                        listener?.onCorrectAnswer(position)
                    }
                } else {
                    holder.correctSecondView.visibility = View.GONE
                    holder.answerSecondView.setBackgroundResource(R.drawable.shape_bg_item_wrong)
                    if ((PrefsUtils.getInt("key_greathit_answer_num",0) < 100)) {
                        listener?.onWrongAnswer(position)
                    }
                }
                holder.correctFirstView.visibility = View.GONE
                holder.answerFirstView.setBackgroundResource(R.drawable.shape_bg_item_normal)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    fun addVideos(videos: List<VideoBean>) {
        val startPosition: Int = videoList.size
        videoList.addAll(videos)
        notifyItemRangeInserted(startPosition, videos.size)
    }

    /**
     * Both callbacks receive the question's adapter position. Each fires at most once per
     * question, from the accepted tap, and only while the stored count is under 100.
     */
    interface AnswerListener {
        fun onWrongAnswer(position: Int)
        fun onCorrectAnswer(position: Int)
    }

    /**
     * Keeps a single listener and replaces any earlier one.
     */
    fun setAnswerListener(listener: AnswerListener) {
        this.listener = listener
    }

    /**
     * Indexes the backing list directly, so an out-of-range position throws
     * IndexOutOfBoundsException.
     */
    fun getVideo(position: Int): VideoBean {
        return videoList[position]
    }

    /**
     * Returns the backing list itself, not a copy, so callers see later additions and any change
     * to isAnswer or isPlay.
     */
    fun getVideoList(): List<VideoBean> {
        return videoList
    }

    /**
     * Finds each child view once per holder, so binding does not search the layout again.
     */
    inner class viewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val answerFirstView: TextView = itemView.findViewById(R.id.tv_answer_first)
        val answerSecondView: TextView = itemView.findViewById(R.id.tv_answer_second)
        val questionNumView: TextView = itemView.findViewById(R.id.tv_question_num)
        val rightNumView: TextView = itemView.findViewById(R.id.tv_right_num)
        val correctFirstView: ImageView = itemView.findViewById(R.id.iv_correct_first)
        val correctSecondView: ImageView = itemView.findViewById(R.id.iv_correct_second)
        val cdImageView: ImageView = itemView.findViewById(R.id.iv_cd_img)
    }
}
