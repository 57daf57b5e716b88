package com.normelor.gn1.captions

import com.blankj.utilcode.util.s
import com.space.mass.likes.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import l.a.c.e
import java.util.LinkedHashMap

object Captions {
    private var cachedCaptions: Map<String?, Array<String>>? = LinkedHashMap()
    suspend fun getData(): Map<String?, Array<String>>? {
        // An empty map counts as not loaded, so an empty resource is re-read on every call.
        if (cachedCaptions != null && !cachedCaptions?.isEmpty()!!) {
            return cachedCaptions
        } else {
            cachedCaptions = loadCaptions()
            return cachedCaptions
        }
    }

    private suspend fun loadCaptions(): Map<String?, Array<String>> {
        return withContext(Dispatchers.IO) {
            val map = LinkedHashMap<String?, Array<String>>()
            val json = s.a(R.raw.captions)
            val list: ArrayList<CaptionResponse> = e().k(
                json, object : l.a.c.b0.a<ArrayList<CaptionResponse>>() {}.d()
            )
            for (captionResponse in list) {
                // A repeated catName overwrites the earlier entry; order otherwise follows the
                // file.
                map[captionResponse.catName] = captionResponse.captions.toTypedArray()
            }
            return@withContext map
        }

    }
}
