package com.normelor.gn1.captions

import androidx.viewbinding.ViewBinding

/**
 * Wraps any view binding in a BindingViewHolder.
 */
fun ViewBinding.wrap(): BindingViewHolder<ViewBinding> {
    return BindingViewHolder(this)
}
