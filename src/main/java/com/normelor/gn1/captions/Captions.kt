/*
 * Loads caption categories from the raw captions JSON resource on the IO dispatcher and keeps them
 * in memory, keyed by category name in file order.
 */
package com.normelor.gn1.captions

import com.blankj.utilcode.util.ResourceUtils
import com.space.mass.likes.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.LinkedHashMap

object Captions {
    private var cachedCaptions: Map<String, Array<String>>? = LinkedHashMap()
    suspend fun getData(): Map<String, Array<String>>? {
        // An empty map counts as not loaded, so a resource with no categories is read again on
        // every call.
        if (!cachedCaptions.isNullOrEmpty()) {
            return cachedCaptions
        } else {
            cachedCaptions = loadCaptions()
            return cachedCaptions
        }
    }

    private suspend fun loadCaptions(): Map<String, Array<String>> {
        return withContext(Dispatchers.IO) {
            val map = LinkedHashMap<String, Array<String>>()
            val json = ResourceUtils.readRaw2String(R.raw.captions)
            val list: ArrayList<CaptionResponse> = Gson().fromJson(
                json, object : TypeToken<ArrayList<CaptionResponse>>() {}.type
            )
            for (captionResponse in list) {
                // A repeated catName replaces the earlier captions but keeps that entry's first
                // position in the map; a null name or caption list throws.
                map[captionResponse.catName!!] = captionResponse.captions!!.toTypedArray()
            }
            return@withContext map
        }

    }
}
