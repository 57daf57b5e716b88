/*
 * Produces three kinds of device identifier strings: the Google advertising ID, a unique device ID
 * with a random UUID fallback, and one long string built from Build fields.
 */
package com.normelor.gn1.base

import android.os.Build
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.Utils
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import java.util.Locale
import java.util.UUID

object DeviceIdHelper {
    /**
     * 获取 Google Advertising ID
     */
    fun getAdvertisingId(): String {
        // Any exception from the advertising ID lookup is printed and turned into null instead of
        // escaping.
        val info = runCatching {
            AdvertisingIdClient.getAdvertisingIdInfo(Utils.getApp())
        }.onFailure { it.printStackTrace() }.getOrNull()
        val id = info?.id
        // A null, empty or whitespace-only ID comes back as an empty string, which DeviceInfo
        // treats as no ID.
        return if (id.isNullOrBlank()) "" else id
    }


    /**
     * 自动生成uuid
     */
    fun generateUuid(): String {
        // lowercase applies only to the random UUID, not to a value from DeviceUtils.getUniqueDeviceId().
        val uniqueId = DeviceUtils.getUniqueDeviceId() ?: UUID.randomUUID().toString()
            .lowercase(Locale.ROOT)
        return uniqueId
    }


    /**
     * 获取设备的信息摘要作为备用标识
     */
    fun getBuildFingerprint(): String {
        // Fields are joined with no separators, so the result cannot be split back apart;
        // DeviceInfo only hashes it.
        return (Build.DEVICE + Build.MODEL + Build.PRODUCT + Build.TAGS
                + Build.BOARD + Build.BRAND
                + Build.CPU_ABI + Build.MANUFACTURER + Build.TYPE
                + Build.SERIAL + Build.USER + Build.DISPLAY
                + Build.HOST + Build.ID + 1733)
    }

}
