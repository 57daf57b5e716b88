/*
 * Shows short or long toasts through the application context from utilcode's Utils, launching each
 * on the main dispatcher so callers on any thread can use it.
 */
package com.normelor.gn1.tag

import android.widget.Toast

import com.blankj.utilcode.util.Utils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class ToastUtils() {
    companion object {
        fun showShort(message: String) {
            MainScope().launch(Dispatchers.Main) {
                Toast.makeText(Utils.getApp(), message, Toast.LENGTH_SHORT).show()
            }
        }

        fun showLong(message: String) {
            MainScope().launch(Dispatchers.Main) {
                Toast.makeText(Utils.getApp(), message, Toast.LENGTH_LONG).show()
            }
        }
    }
}
