/*
 * Stores favourite captions as keys in the private "FavCaptionsManager" preferences. Custom
 * captions use "cus-" plus the text, and preset ones use "pre-", the category, "-" and the index.
 * Until init is called, the other methods do nothing, return null or return an empty map.
 */
package com.normelor.gn1.captions

import android.content.Context
import android.content.SharedPreferences
import java.util.LinkedHashMap

object FavCaptionStore {
    private var prefs: SharedPreferences? = null


    fun getAllFavorites(): MutableMap<String, String> {
        // Returns every stored entry with custom and preset keys mixed, holding the values "cus"
        // or "pre".
        return if (prefs?.all == null || prefs?.all!!.isEmpty()) {
            LinkedHashMap()
        } else {
            prefs?.all as MutableMap<String, String>
        }
    }

    fun init(context: Context) {
        prefs = context.getSharedPreferences("FavCaptionsManager", Context.MODE_PRIVATE)
    }


    /**
     * 判断是否是自定义收藏栏
     */
    fun isCustom(name: String): Boolean? {
        return prefs?.contains("cus-$name")
    }

    /**
     * 判断是否包含在预设栏中
     */
    fun isPreset(category: String, index: Int): Boolean? {
        return prefs?.contains("pre-$category-$index")
    }

    /**
     * 添加自定义
     */
    fun addCustom(name: String) {
        prefs?.edit()?.putString("cus-$name", "cus")?.apply()
    }

    /**
     * 添加预设caption
     */
    fun addPreset(category: String, index: Int) {
        prefs?.edit()?.putString("pre-$category-$index", "pre")?.apply()

    }

    /**
     * 从自定义收藏删除
     */
    fun removeCustom(name: String) {
        prefs?.edit()?.remove("cus-$name")?.apply()

    }

    /**
     * 从预设分类删除
     */
    fun removePreset(category: String, index: Int) {
        prefs?.edit()?.remove("pre-$category-$index")?.apply()

    }

}
