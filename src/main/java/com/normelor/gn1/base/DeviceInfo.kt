/*
 * Builds a device ID once and caches it in the "DeviceInfo" preferences: the Build fingerprint is
 * joined with a stored advertising or generated ID, then MD5-hashed. The hash and the intermediate
 * ID are kept under separate keys, so later calls skip recomputing.
 */
package com.normelor.gn1.base

import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.SPUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object DeviceInfo {
    private val spUtils: SPUtils = SPUtils.getInstance("DeviceInfo")

    suspend fun getDeviceId(): String {

        var uuid = spUtils.getString("ID_KEY", "")
        if (uuid.isNotEmpty()) {
            return uuid
        }
        uuid = DeviceIdHelper.getBuildFingerprint() + getStaticID()
        uuid = EncryptUtils.encryptMD5ToString(uuid)
        spUtils.put("ID_KEY", uuid)
        return uuid
    }

    private suspend fun getStaticID(): String {
        var uuid = spUtils.getString("GOOGLEID", "")
        if (uuid.isNotEmpty()) {
            return uuid
        }

        // The advertising ID lookup runs on the IO dispatcher.
        return withContext(Dispatchers.IO) {
            uuid = DeviceIdHelper.getAdvertisingId()
            if (uuid.isEmpty()) {
                uuid = DeviceIdHelper.generateUuid()
            }
            spUtils.put("GOOGLEID", uuid)
            return@withContext uuid
        }

    }
}
