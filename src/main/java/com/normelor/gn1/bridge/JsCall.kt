/*
 * Parses a JSON message from the page into name, id and a data object, and decodes that data into
 * typed objects with Gson.
 */
package com.normelor.gn1.bridge

import com.blankj.utilcode.util.GsonUtils
import java.lang.reflect.Type
import org.json.JSONException
import org.json.JSONObject

class JsCall @Throws(JSONException::class) constructor(
    json: String
) : JSONObject(json) {
    val name: String = this.optString("name")
    val id: String = optString("id")
    /**
     * Missing or non-object data becomes an empty object, so decoding reads "{}".
     */
    val data: JSONObject = optJSONObject("data") ?: JSONObject()

    fun <T> decodeData(clazz: Class<T>): T {
        return GsonUtils.fromJson(data.toString(), clazz)
    }

    fun <T> decodeDataType(type: Type): T {
        return GsonUtils.fromJson(data.toString(), type)
    }

}
