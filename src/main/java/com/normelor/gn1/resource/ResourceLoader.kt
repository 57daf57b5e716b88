/*
 * Declares a contract for loading a named resource's bytes.
 */
package com.normelor.gn1.resource

import android.content.Context
import java.io.IOException

interface ResourceLoader {
    @Throws(IOException::class)
    fun loadBytes(context: Context, name: String): ByteArray
}
