/*
 * Fetches a remote configuration over HTTP with AES-encrypted request and response payloads.
 * getRequest collects device and app fields, encrypts their JSON with AES/CBC into Base64 and
 * wraps it under "data". getConfig posts that body, takes the response's "data" field and decrypts
 * it with the same key and IV derivation. Both functions run on the IO dispatcher, and getConfig
 * reports every outcome through Result instead of throwing.
 */
package com.normelor.config

import android.content.Context
import android.util.Base64
import com.normelor.gn1.base.DeviceInfo
import com.normelor.gn1.webbridge.addKps
import com.normelor.gn1.webbridge.addTimeAndDevice
import com.normelor.gn1.webbridge.newHttpClient
import com.normelor.basedata.handlers.DeviceHelper
import com.normelor.basedata.handlers.PreferencesHandler
import com.blankj.utilcode.util.EncryptUtils
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

object RequestConfig {
    /**
     * Returns failure for a non-success status, an empty body, a missing or empty "data" field, or
     * any exception from the network, JSON parsing or decryption. Success carries the decrypted
     * JSON text.
     */
    suspend fun getConfig(context: Context): Result<String> {
        return withContext(Dispatchers.IO) {
            val client = OkHttpClient.Builder().newHttpClient(context, 15)
            // The built-in endpoint is used only when the stored "host_config_url" preference is
            // null.
            val request =
                Request.Builder()
                    .url(PreferencesHandler.getString("host_config_url") ?: "https://api.configserver.example/api/v1/config/get")
                    .post(getRequest().toRequestBody("application/json;charset=UTF-8".toMediaTypeOrNull()))
                    .build()
            val call = client.newCall(request)

            try {
                val response = call.execute()
                if (!response.isSuccessful) {
                    // The body is never read on this path, so closing here releases the response.
                    response.close()
                    return@withContext Result.failure(Throwable("response not success"))
                }
                var str = response.body?.string()
                if (str.isNullOrEmpty()) {
                    return@withContext Result.failure(Throwable("response body is empty"))
                }
                val bodyJson = JSONObject(str)
                // optString returns an empty string when "data" is absent, so a missing field and
                // an empty one fail the same way.
                str = bodyJson.optString("data")
                if (str.isEmpty()) {
                    return@withContext Result.failure(Throwable("data is empty"))
                }
                // These bytes are Base64 text; decryptBase64AES decodes them before decrypting.
                val dataBytes = str.toByteArray()
                // Key and IV are derived from the Base64 of a digest of fixed seeds
                val keyBytes =
                    Base64.encodeToString(EncryptUtils.encryptSHA256("<AES_KEY_SEED>".toByteArray()), Base64.NO_WRAP)
                        .substring(0, 32)
                        .toByteArray()
                // A SHA-256 digest is 32 bytes, so its Base64 form is 44 characters. The first 32
                // characters give a 32-byte key, and the first 16 give the 16-byte IV that CBC
                // requires.
                val ivBytes =
                    Base64.encodeToString(EncryptUtils.encryptSHA256("<AES_IV_SEED>".toByteArray()), Base64.NO_WRAP)
                        .substring(0, 16)
                        .toByteArray()
                val newBytes =
                    EncryptUtils.decryptBase64AES(dataBytes, keyBytes, "AES/CBC/PKCS7Padding", ivBytes)
                val newStr = String(newBytes)
                // optBoolean falls back to false when "safe" is absent. Text that is not JSON
                // throws here and ends as a failure.
                val safe = JSONObject(newStr).optBoolean("safe", false)
                if (safe) {
                    // Only payloads marked safe are stored under INIT_CONFIG; either way, the
                    // decrypted text is returned.
                    PreferencesHandler.putAll(mapOf("INIT_CONFIG" to newStr), true)
                    return@withContext Result.success(newStr)
                } else {
                    return@withContext Result.success(newStr)
                }
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }

    private suspend fun getRequest(): String {
        return withContext(Dispatchers.IO) {
            val deviceInfo = DeviceHelper.device()
            val params = hashMapOf<String, Any?>()
            params["userId"] = DeviceInfo.getDeviceId()
            params["productId"] = deviceInfo["app_id"]
            params["version"] = deviceInfo["version_name"]
            // The map gains its remaining fields here, before it is serialized.
            params.addKps().addTimeAndDevice(deviceInfo)
            val paramsJson = Gson().toJson(params)
            val dataBytes = paramsJson.toByteArray()
            val keyBytes =
                Base64.encodeToString(EncryptUtils.encryptSHA256("<AES_KEY_SEED>".toByteArray()), Base64.NO_WRAP)
                    .substring(0, 32)
                    .toByteArray()
            val ivBytes =
                Base64.encodeToString(EncryptUtils.encryptSHA256("<AES_IV_SEED>".toByteArray()), Base64.NO_WRAP)
                    .substring(0, 16)
                    .toByteArray()
            val newBytes =
                EncryptUtils.encryptAES2Base64(dataBytes, keyBytes, "AES/CBC/PKCS7Padding", ivBytes)
            val newStr = String(newBytes)
            // The ciphertext is wrapped under "data", the same key getConfig reads from the
            // response.
            val result = JSONObject()
            result.put("data", newStr)
            result.toString()
        }
    }
}
