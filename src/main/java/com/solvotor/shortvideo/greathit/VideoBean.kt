/*
 * One song parsed from songs.json, with mutable answer and play state; Serializable so a list of
 * them can travel in an Intent extra.
 */
package com.solvotor.shortvideo.greathit

import java.io.Serializable

class VideoBean(
    val id: Int,
    val title: String,
    val options: String,
    val answer: String,
    val sourceUrl: String
) : Serializable {
    var isAnswer: Int = 0
    var isPlay: Boolean = false
}
