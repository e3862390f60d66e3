/*
 * Robolectric tests drive MainAct through its two lists, using helpers that scroll a row into
 * place, run the paused main looper and collect a row's texts. They cover the startup rows, answer
 * counters and redraws, the answer rules, disc playback through ShadowMediaPlayer, and a song
 * played to its end in PractiseAct showing as done back in MainAct.
 */
package com.solvotor.shortvideo.greathit

import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvotor.shortvideo.greathit.activity.MainAct
import com.solvotor.shortvideo.greathit.activity.PractiseAct
import com.solvotor.shortvideo.greathit.adapter.SongGuessingPageAdapter
import com.xmiles.tool.utils.PrefsUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.State
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActTest {

    private val controller = Robolectric.buildActivity(MainAct::class.java)
    private val act get() = controller.get()

    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Scrolling first and idling lets RecyclerView lay the row out; a row that is not laid out has
     * no view holder, and the !! then fails the test.
     */
    private fun row(listId: Int, position: Int): View {
        val list = act.findViewById<RecyclerView>(listId)
        list.scrollToPosition(position)
        idle()
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /**
     * Collects TextView texts depth first in child order and skips other views, so the lists
     * compared below follow layout order.
     */
    private fun texts(view: View): List<String> = if (view is ViewGroup)
        (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else listOfNotNull((view as? TextView)?.text?.toString())

    private fun song(position: Int) =
        (act.findViewById<RecyclerView>(R.id.rv_song).adapter as SongGuessingPageAdapter).getVideo(position)

    private fun tap(position: Int, id: Int) {
        row(R.id.rv_song, position).findViewById<View>(id).performClick()
        idle()
    }

    private fun count(key: String) = PrefsUtils.getInt(key, 0)

    /** The start: also the README's start command, printing what the launcher screen shows. */
    @Test
    fun start() {
        controller.setup()
        println(texts(act.window.decorView))
        assertEquals(3, act.findViewById<RecyclerView>(R.id.rv_song).adapter!!.itemCount)
        assertEquals(3, act.findViewById<RecyclerView>(R.id.rv_practise).adapter!!.itemCount)
        // With no answers yet, the question number is the answer count plus one, followed by the
        // right count and the two options.
        assertEquals(listOf("1", "猜对数:0", "茉莉花", "小河淌水"), texts(row(R.id.rv_song, 0)))
        assertEquals(listOf("1", "茉莉花", "去完成"), texts(row(R.id.rv_practise, 0)))
    }

    @Test
    fun answerCountsAndRedraws() {
        controller.setup()
        // Row 0's first option is right and row 1's is wrong, so the counters end at 2 answers and
        // 1 right.
        tap(0, R.id.tv_answer_first)
        Thread.sleep(1000) // the 1 s rule reads the real clock, not Robolectric's
        tap(1, R.id.tv_answer_first)
        assertEquals(2, count("key_greathit_answer_num"))
        assertEquals(1, count("key_greathit_answer_right_num"))
        val right = row(R.id.rv_song, 0)
        assertEquals(View.VISIBLE, right.findViewById<View>(R.id.iv_correct_first).visibility)
        assertEquals("猜对数:1", text(right, R.id.tv_right_num))
        val wrong = row(R.id.rv_song, 1)
        assertEquals(View.GONE, wrong.findViewById<View>(R.id.iv_correct_first).visibility)
        assertEquals(Color.WHITE, wrong.findViewById<TextView>(R.id.tv_answer_first).currentTextColor)
        // The question number reads 3 after 2 answers, and the right count is shared by all rows,
        // so the wrong row also shows 1.
        assertEquals("3", text(wrong, R.id.tv_question_num))
        assertEquals("猜对数:1", text(wrong, R.id.tv_right_num))
    }

    @Test
    fun answerRules() {
        controller.setup()
        assertEquals(listOf("1", "猜对数:0", "在那遥远的地方", "康定情歌"), texts(row(R.id.rv_song, 1)))
        // This tap comes within a second of the one on row 0, so it is ignored and song 1 keeps
        // isAnswer 0.
        tap(0, R.id.tv_answer_second)
        tap(1, R.id.tv_answer_second)
        assertEquals(0, song(1).isAnswer)
        // After the wait the tap passes the one-second rule, yet row 0 already holds an answer, so
        // its isAnswer stays 2 and the count stays 1.
        Thread.sleep(1000)
        tap(0, R.id.tv_answer_first)
        assertEquals(2, song(0).isAnswer)
        assertEquals(1, count("key_greathit_answer_num"))

        // With the total at 100, a further answer is refused with a toast and neither counter
        // moves.
        PrefsUtils.putInt("key_greathit_answer_num", 100)
        tap(1, R.id.tv_answer_first)
        assertEquals("题目已答完", ShadowToast.getTextOfLatestToast())
        assertEquals(100, count("key_greathit_answer_num"))
        assertEquals(0, count("key_greathit_answer_right_num"))

        // A row drawn with the second option picked, recycled for an item with the first picked.
        val list = act.findViewById<RecyclerView>(R.id.rv_song)
        val holder = list.getChildViewHolder(row(R.id.rv_song, 0)) as SongGuessingPageAdapter.viewHolder
        (list.adapter as SongGuessingPageAdapter).bindViewHolder(holder, 1)
        // Row 0's holder rebound to item 1 must show the second option in #333333 again; a colour
        // left over from row 0 fails this.
        assertEquals(Color.parseColor("#333333"), holder.answerSecondView.currentTextColor)
    }

    @Test
    fun discPlaysAndStops() {
        val players = mutableListOf<ShadowMediaPlayer>()
        ShadowMediaPlayer.setCreateListener { _, shadow -> players += shadow }
        // Songs 1 and 2 get a 2000 ms length and a 10 ms preparation delay, so idle(100) covers
        // preparation and idle(3000) a whole play.
        for (n in 1..2) ShadowMediaPlayer.addMediaInfo(
            DataSource.toDataSource("https://example.com/songs/$n.mp3"), ShadowMediaPlayer.MediaInfo(2000, 10))
        controller.setup()
        val disc = row(R.id.rv_song, 0).findViewById<ImageView>(R.id.iv_cd_img)
        disc.performClick()
        idle(100)
        assertEquals(R.mipmap.img_cd_play, shadowOf(disc.drawable).createdFromResId)
        assertEquals(State.STARTED, players[0].state)
        disc.performClick()
        assertEquals(State.STOPPED, players[0].state)
        assertEquals(R.mipmap.img_cd_pause, shadowOf(disc.drawable).createdFromResId)
        assertEquals(false, song(0).isPlay)

        // Playing again creates a second player, players[1]; after its 2000 ms it has ended and
        // been released, and the disc is back to the pause icon.
        disc.performClick()
        assertEquals(true, song(0).isPlay)
        idle(3000)
        assertEquals(State.END, players[1].state)
        assertEquals(R.mipmap.img_cd_pause, shadowOf(disc.drawable).createdFromResId)
        assertEquals(false, song(0).isPlay)

        // Playing another song while the first plays leaves only the other one playing.
        disc.performClick()
        tap(1, R.id.iv_cd_img)
        assertEquals(false, song(0).isPlay)
        val first = row(R.id.rv_song, 0).findViewById<ImageView>(R.id.iv_cd_img)
        assertEquals(R.mipmap.img_cd_pause, shadowOf(first.drawable).createdFromResId)
    }

    @Test
    fun practiseList() {
        // The learned flag is keyed by song id and set before setup, so the adapter reads it on
        // first bind.
        PrefsUtils.putBoolean("key_is_learn_song2", true)
        controller.setup()
        assertEquals(listOf("2", "康定情歌", "已完成"), texts(row(R.id.rv_practise, 1)))
        assertEquals(listOf("3", "送别", "去完成"), texts(row(R.id.rv_practise, 2)))
    }

    @Test
    fun practiseSongIsLearned() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://example.com/songs/2.mp3"),
            ShadowMediaPlayer.MediaInfo(2000, 10))
        controller.setup()
        row(R.id.rv_practise, 1).findViewById<View>(R.id.tv_go_next).performClick()
        val intent = shadowOf(act).nextStartedActivity
        assertEquals(PractiseAct::class.java.name, intent.component!!.className)
        assertEquals(3, (intent.getSerializableExtra("bean") as ArrayList<*>).size)
        assertEquals(1, intent.getIntExtra("position", -1))
        // Pausing MainAct here lets the later resume run onResume, which redraws the practise
        // list.
        controller.pause()
        val practise = Robolectric.buildActivity(PractiseAct::class.java, intent).setup()
        assertEquals("康定情歌", practise.get().findViewById<TextView>(R.id.tv_title).text.toString())
        // 3000 ms outlasts the 2000 ms song, so the completion callback stores the learned flag
        // before destroy.
        idle(3000)
        practise.pause().destroy()
        controller.resume()
        assertEquals("已完成", text(row(R.id.rv_practise, 1), R.id.tv_go_next))
        assertEquals("去完成", text(row(R.id.rv_practise, 0), R.id.tv_go_next))
        assertEquals("去完成", text(row(R.id.rv_practise, 2), R.id.tv_go_next))
    }
}
