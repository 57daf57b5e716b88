/*
 * Stores and reads string values in two private SharedPreferences files, choosing one by a boolean
 * flag: "for_web" when it is true and "default_sp" otherwise. The bridge methods getValues,
 * getAllKeys, removeKeys and putMap take a JsCall, read its "keys" array or decoded data, work
 * only on the web file, and reply through the JsSender with the call id. The other public methods
 * use the default file unless told otherwise. Writes are queued with apply, so they reach disk
 * asynchronously.
 */
package com.normelor.basedata.handlers

import android.content.Context
import android.content.SharedPreferences
import com.normelor.gn1.bridge.JsCall
import com.normelor.gn1.bridge.JsSender
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.Utils
import com.google.gson.reflect.TypeToken

object PreferencesHandler {


    /**
     * Both files are opened on first access through the application context from Utils.
     */
    private val defaultSp: SharedPreferences by lazy {
        Utils.getApp().getSharedPreferences("default_sp", Context.MODE_PRIVATE)
    }
    private val namedSp: SharedPreferences by lazy {
        Utils.getApp().getSharedPreferences("for_web", Context.MODE_PRIVATE)
    }

    private fun prefs(forWebKeys: Boolean) = if (forWebKeys) namedSp else defaultSp

    fun getString(
        key: String,
        forWebKeys: Boolean = false
    ): String? = prefs(forWebKeys).getString(key, null)


    /**
     * Example: data {"keys":["a","b"]} with only "a" stored replies {"a": value, "b": null}, so
     * unknown keys are kept with a null value. If "keys" is absent, keysCount is 0 and an empty
     * map is sent.
     */
    fun getValues(command: JsCall, poster: JsSender) {
        command.apply {
            val keys = data.optJSONArray("keys")
            val keysCount = keys?.length() ?: 0
            val result = mutableMapOf<String, String?>()
            for (index in 0 until keysCount) {
                val key = keys?.optString(index)
                if (key != null) {
                    val value = getString(key, true)
                    result[key] = value
                }
            }
            poster.sendSuccess(id, result)
        }
    }

    /**
     * Returns an empty map when the key is missing or holds an empty string. Otherwise the stored
     * JSON text is parsed with Gson, which turns JSON numbers into Double values for a Map<String,
     * Any>.
     */
    fun getMap(key: String, forWeb: Boolean = false): Map<String, Any> {
        val raw = getString(key, forWeb)
        if (raw.isNullOrEmpty()) {
            return hashMapOf()
        }
        val result: Map<String, Any> = GsonUtils.fromJson(
            raw,
            object : TypeToken<Map<String, Any>>() {}.type
        )
        return result
    }

    /**
     * Sends every key in the web file, whatever the type of its value.
     */
    fun getAllKeys(
        command: JsCall,
        poster: JsSender
    ) {
        poster.sendSuccess(
            command.id,
            namedSp.all.keys
        )
    }

    /**
     * Each key is removed through its own editor and apply call.
     */
    fun removeKeys(command: JsCall, poster: JsSender) {
        command.apply {
            val keys = data.optJSONArray("keys")
            val keysCount = keys?.length() ?: 0
            for (index in 0 until keysCount) {
                val key = keys?.optString(index)
                if (key != null) {
                    remove(arrayOf(key), true)
                }
            }
            poster.sendSuccess(id)
        }
    }

    /**
     * All keys share one editor and are queued with a single apply. Keys that are not present are
     * ignored.
     */
    fun remove(message: Array<String>, forWebKeys: Boolean = false) {
        val editor = prefs(forWebKeys).edit()
        message.forEach {
            editor?.remove(it)
        }
        editor?.apply()
    }

    fun putMap(
        command: JsCall,
        poster: JsSender
    ) {
        val kt = object : TypeToken<Map<String, String>>() {}.type
        val map = command.decodeDataType<Map<String, String>>(kt)
        // The decoded string map is written into the web file, and success is sent as soon as the
        // write is queued.
        putAll(map, true)
        poster.sendSuccess(command.id)
    }

    /**
     * Values already stored under the same keys are overwritten.
     */
    fun putAll(message: Map<String, String>, forWebKeys: Boolean = false) {
        val editor = prefs(forWebKeys).edit()
        message.forEach {
            val key = it.key
            val value = it.value
            editor?.putString(key, value)
        }
        editor?.apply()
    }

    /**
     * Writes only to the default file. With duplicate keys, mapOf keeps the last pair.
     */
    fun putPairs(vararg message: Pair<String, String>) {
        putAll(mapOf(*message))
    }
}
