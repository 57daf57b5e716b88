/*
 * Answers web-bridge calls in three ways: it returns stored notifications once, reads a local file
 * as Base64, and lists the files in named cache subfolders. Every reply goes through the JsSender
 * under the JsCall's id. The file work runs on the IO dispatcher in GlobalScope, so those replies
 * arrive asynchronously. Their exceptions, including the SecurityException from requireInside, are
 * sent back through sendException. Plain paths and listed folders are resolved to canonical form
 * and must stay within the app cache directory.
 */
package com.normelor.basedata.handlers

import android.content.Context
import android.net.Uri
import android.util.Base64
import com.normelor.gn1.basedata.bean.LocalPathGetParams
import com.normelor.gn1.basedata.bean.LocalPathGetResponse
import com.normelor.gn1.bridge.JsCall
import com.normelor.gn1.bridge.JsSender
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File

object DataHandler {

    fun getNotifications(command: JsCall, poster: JsSender) {
        val notifications = PreferencesHandler.getMap(key = "notifications")
        if (notifications.isNotEmpty()) {
            val result = mapOf("notification" to notifications)

            // The stored map is removed once it has been read. A repeat call then replies without
            // a payload until new notifications are saved.
            PreferencesHandler.remove(arrayOf("notifications"))

            poster.sendSuccess(id = command.id, resp = result)
        } else {
            poster.sendSuccess(command.id)
        }
    }

    fun getLocalFile(context: Context, command: JsCall, poster: JsSender) {
        val path = command.data.optString("path")
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val uri = Uri.parse(path)
                // "assets://" paths are read from the APK assets as host + path
                val file = if (uri.scheme == "assets") {
                    context
                        .assets
                        .open("${uri.host}${uri.path}")
                        .readBytes()
                } else {
                    // The path is canonicalised before the check. A path such as cacheDir +
                    // "/../files/a" therefore resolves outside the cache directory and throws
                    // before anything is read.
                    requireInside(context.cacheDir, File(path)).readBytes()
                }

                poster.sendSuccess(
                    command.id,
                    Base64.encodeToString(file, Base64.NO_WRAP)
                )
            } catch (e: Exception) {
                poster.sendException(command.id, e)
            }
        }
    }

    fun getLocalPath(context: Context, command: JsCall, poster: JsSender) {
        val data = command.decodeData(LocalPathGetParams::class.java)
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val result = LocalPathGetResponse()
                // When cacheList is null, the response is sent with cache left unset.
                data.cacheList?.let { list ->
                    val files = HashMap<String, List<String>>()
                    list.forEach { dir ->
                        val dirFile = requireInside(context.cacheDir, File(context.cacheDir, dir)).listFiles()
                        files[dir] = dirFile?.map { it.path } ?: emptyList()
                    }

                    result.cache = files
                }

                poster.sendSuccess(
                    command.id,
                    result
                )
            } catch (e: Exception) {
                poster.sendException(command.id, e)
            }
        }
    }

    private fun requireInside(base: File, file: File): File {
        val root = base.canonicalFile
        val target = file.canonicalFile
        // The separator is appended so that a sibling such as "/x/cache2/a" does not pass for the
        // root "/x/cache". The root itself is accepted.
        if (target != root && !target.path.startsWith(root.path + File.separator)) {
            throw SecurityException("Path is outside ${root.path}")
        }
        return target
    }

}
