/*
 * Collects app and device details into a map for the web side. device first fills in the app name,
 * package, version name and a fixed version code. It then passes the map through addDeviceInfo and
 * addLocale and returns their result. getDeviceInfo runs this on the IO dispatcher and replies
 * with either the map or the exception.
 */
package com.normelor.basedata.handlers

import com.normelor.gn1.webbridge.addDeviceInfo
import com.normelor.gn1.webbridge.addLocale
import com.normelor.gn1.bridge.JsCall
import com.normelor.gn1.bridge.JsSender
import com.blankj.utilcode.util.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object DeviceHelper {
    suspend fun device() : HashMap<String, Any?> {
        return HashMap<String,Any?>().let {

            it["app_name"] = AppUtils.getAppName()
            it["app_id"] = AppUtils.getAppPackageName()
            it["version_name"] = AppUtils.getAppVersionName()
            // The version code is the constant string "3" and is not read from AppUtils.
            it["version_code"] = "3"

                addDeviceInfo(it).addLocale()
        }
    }
    fun getDeviceInfo(command: JsCall, poster: JsSender) {
        GlobalScope.launch(Dispatchers.IO) {
            try {

                // The map is built on the IO dispatcher; any exception is returned through
                // sendException.
                poster.sendSuccess(id = command.id, resp = device(),)

            }catch (e: Exception){

               poster.sendException(command.id, e)
            }
        }
    }

}
