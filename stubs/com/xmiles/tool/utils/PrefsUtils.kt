// Stand-in for a library that no registry serves, written from the app's calls alone: it keeps
// its values in the app's SharedPreferences.
package com.xmiles.tool.utils

import android.content.Context
import android.content.SharedPreferences

object PrefsUtils {

    private lateinit var prefs: SharedPreferences

    fun init(context: Context) {
        prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE)
    }

    fun getInt(key: String, defValue: Int) = prefs.getInt(key, defValue)

    fun getBoolean(key: String, defValue: Boolean) = prefs.getBoolean(key, defValue)

    fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()
}
