package com.normelor.gn1.base

import com.blankj.utilcode.util.i_2
import com.blankj.utilcode.util.v
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object DeviceInfo {
    private val spUtils: v = v.b("DeviceInfo")

    suspend fun getDeviceId(): String {

        // Once stored under ID_KEY, the value is returned without recomputing.
        var uuid = spUtils.e("ID_KEY", "")
        if (uuid.isNotEmpty()) {
            return uuid
        }
        uuid = DeviceIdHelper.getBuildFingerprint() + getStaticID()
        uuid = i_2.f(uuid)
        spUtils.g("ID_KEY", uuid)
        return uuid
    }

    private suspend fun getStaticID(): String {
        // Cached separately; it holds a generated UUID when no advertising ID was found.
        var uuid = spUtils.e("GOOGLEID", "")
        if (uuid.isNotEmpty()) {
            return uuid
        }

        // The advertising ID lookup blocks, so it runs on the IO dispatcher.
        return withContext(Dispatchers.IO) {
            uuid = DeviceIdHelper.getAdvertisingId()
            if (uuid.isEmpty()) {
                uuid = DeviceIdHelper.generateUuid()
            }
            spUtils.g("GOOGLEID", uuid)
            return@withContext uuid
        }

    }
}
