/*
 * Sets up PrefsUtils at process start, before any activity reads or writes counters.
 */
package com.solvotor.shortvideo.greathit

import android.app.Application
import com.xmiles.tool.utils.PrefsUtils

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        PrefsUtils.init(this)
    }
}
