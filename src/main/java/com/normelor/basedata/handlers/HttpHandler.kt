/*
 * Bridges HTTP requests from a JavaScript caller to OkHttp and reports each outcome back through a
 * JsSender. execute decodes the arguments, builds a client and a request, and registers the call
 * under its optional cancel token in activeCalls. It then runs the call on the IO dispatcher and
 * replies with status, headers, captured cookies, and either a Base64 body or the path of a file
 * written under the app cache directory. cancelCommand finds the same token and cancels through
 * CancelableCall, whose active flag keeps a canceled request from answering twice.
 */
package com.normelor.basedata.handlers

import android.content.Context
import android.util.Base64
import com.normelor.gn1.webbridge.newHttpClient
import com.normelor.gn1.basedata.bean.AxisResult
import com.normelor.gn1.basedata.bean.AxisArgs
import com.normelor.gn1.bridge.JsCall
import com.normelor.gn1.bridge.JsSender
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.FileUtils
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.Headers
import okhttp3.Headers.Companion.toHeaders
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

object HttpHandler {

    /**
     * Joins values with semicolons and drops the trailing one, so ["a", "b"] gives "a;b" and an
     * empty list gives an empty string.
     */
    private fun joinValues(list: List<String>): String {
        val sb = StringBuilder()
        for (value in list) {
            sb.append(value).append(";")
        }
        if (sb.isNotEmpty()) {
            sb.setLength(sb.length - 1)
        }
        return sb.toString()
    }

    /**
     * Flattens headers into one entry per name, so a header sent twice arrives as a single
     * semicolon-joined value.
     */
    private fun convertHeaders(headers: Headers): Map<String, String> {
        val result = hashMapOf<String, String>()
        for (name in headers.names()) {
            result[name] = joinValues(headers.values(name))
        }
        return result
    }

    /**
     * Resolves child against parent and throws if the canonical result leaves cacheRoot; a child
     * such as "../x" therefore throws. Comparing against root plus separator stops a sibling such
     * as cache2 from passing as inside cache. The root itself is accepted.
     */
    private fun resolveInCache(cacheRoot: File, parent: File, child: String): File {
        val file = File(parent, child)
        val rootPath = cacheRoot.canonicalPath
        val filePath = file.canonicalPath
        if (filePath != rootPath && !filePath.startsWith(rootPath + File.separator)) {
            throw IllegalArgumentException("invalid cache path: $child")
        }
        return file
    }

    /**
     * Holds the cookies last set by a response, keyed by the exact URL they came from; execute
     * reads them back using the final response URL.
     */
    private val cookies = ConcurrentHashMap<HttpUrl, List<Cookie>>()

    private val cookieJar = object : CookieJar {
        // Outgoing requests get no cookies; the jar only captures what responses set.
        override fun loadForRequest(url: HttpUrl): List<Cookie> {
            return emptyList()
        }

        override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
            this@HttpHandler.cookies[url] = cookies
        }
    }


    /// Http 取消请求
    fun cancelCommand(command: JsCall, poster: JsSender) {

        var canceled = false

        // optString gives an empty string when the field is missing, and that matches no
        // registered call.
        val token = command.data.optString("cancel_token")

        val call = activeCalls[token]
        if (call != null) {
            canceled = call.cancel()
        }
        // The entry is removed whether or not a call was found, and the reply only reports whether
        // cancel succeeded; the canceled request gets its own error from CancelableCall.cancel.
        activeCalls.remove(token)

        poster.sendSuccess(command.id, canceled)
    }

    /// 执行Http请求
    fun execute(context: Context, command: JsCall, poster: JsSender) {

        val data = command.decodeData(AxisArgs::class.java)

        // 创建带超时设置的client
        val client =
            OkHttpClient.Builder().newHttpClient(context, data.timeoutInterval, cookieJar)

        // 构建请求
        val builder = Request.Builder().headers(data.headers.toHeaders()).url(data.url)

        // GET carries no body. Every other method takes the body as Base64 and sends it with the
        // headers' content-type, or text/plain when there is none.
        if (data.method == "GET") {
            builder.get()
        } else {
            val mime = data.headers["content-type"] ?: "text/plain"
            val array = Base64.decode(data.body, Base64.NO_WRAP)
            builder.method(data.method, array.toRequestBody(mime.toMediaType(), 0, array.size))
        }

        // 注册
        val call = client.newCall(builder.build())
        // The call is registered before it is launched, so a cancel that arrives early still finds
        // it; a later request with the same token replaces this entry.
        val token = data.cancelToken
        val wrap = CancelableCall(poster, command.id, call)
        if (token != null) {
            activeCalls[token] = wrap
        }

        GlobalScope.launch(Dispatchers.IO) {
            var response: Response? = null
            try {
                response = call.execute()
                val cacheName = data.cacheName
                // This URL comes from the response's request, so after a redirect it is the final
                // URL, and that is also the key for the cookie lookup.
                val url = response.request.url.toString()
                val result = AxisResult(
                    url = url,
                    statusCode = response.code,
                    headers = convertHeaders(response.headers),
                    cookies = cookies[url.toHttpUrl()] ?: emptyList(),
                )
                // With a cache name, the body is streamed to a file and only its path is returned;
                // without one, the whole body is read into memory and sent Base64-encoded. A name
                // or directory that escapes the cache directory throws and ends in the error
                // reply.
                if (!cacheName.isNullOrEmpty()) {
                    val cacheDirectory = data.cacheDirectory
                    val source = response.body?.byteStream()
                    val dstFile = if (cacheDirectory.isNullOrEmpty()) {
                        resolveInCache(context.cacheDir, context.cacheDir, cacheName)
                    } else {
                        val cacheDir = resolveInCache(context.cacheDir, context.cacheDir, cacheDirectory)
                        val target = resolveInCache(context.cacheDir, cacheDir, cacheName)
                        // The subdirectory is created only after both paths pass the check.
                        FileUtils.createOrExistsDir(cacheDir)
                        target
                    }
                    FileIOUtils.writeFileFromIS(dstFile, source)
                    result.dataPath = dstFile.path
                } else {
                    val byteArray = response.body?.bytes() ?: byteArrayOf()
                    result.data = Base64.encode(byteArray, Base64.NO_WRAP).toString(Charsets.UTF_8)
                }
                poster.sendSuccess(command.id, result)
            } catch (e: Exception) {
                // This is skipped after a token cancel, because cancel already sent the error; if
                // no response arrived, the code falls back to 404.
                if (wrap.isActive) {
                    poster.sendError(command.id, e.message, response?.code ?: 404)
                }
            } finally {
                // The token is unregistered and the response closed whether the call succeeded,
                // failed or was canceled.
                try {
                    if (token != null) {
                        activeCalls.remove(token)
                    }
                    response?.close()
                } catch (e: Exception) {
                    // cleanup failures are ignored
                }
            }
        }
    }

    /**
     * Ties a call to the callback it must answer. The active flag is volatile because cancel
     * clears it on the canceling thread while the IO coroutine reads it to decide whether a
     * failure is still reported.
     */
    private data class CancelableCall(
        private val poster: JsSender,
        private val callbackId: String,
        private val call: Call,
    ) {

        /// 可以取消
        @Volatile
        private var active: Boolean = true

        /**
         * Returns true when the call ends up canceled, and false only if canceling throws; an
         * already canceled call sends no second error.
         */
        fun cancel(): Boolean {
            return try {
                if (call.isCanceled()) {
                    true
                } else {
                    // Inactive first, so the failure that the cancel causes sends no answer of its own.
                    // A call not yet started is canceled too, so it fails as soon as it runs.
                    active = false
                    call.cancel()
                    poster.sendError(callbackId, "canceled by token")
                    true
                }
            } catch (e: Exception) {
                false
            }
        }

        /**
         * 公共属性active
         */
        val isActive: Boolean get() = active

        override fun toString(): String {
            return "Wrap(poster=$poster, callbackId=$callbackId, call=$call)"
        }

    }

    /**
     * Maps cancel tokens to calls in flight; it is concurrent because the IO coroutine's cleanup
     * runs on a different thread from the callers of execute and cancelCommand.
     */
    private val activeCalls = ConcurrentHashMap<String, CancelableCall>()

}
