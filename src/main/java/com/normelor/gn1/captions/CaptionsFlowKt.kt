package com.normelor.gn1.captions

import k.o.a

/**
 * Wraps the receiver in a BindingViewHolder so calls can chain.
 */
fun a.wrap(): BindingViewHolder<a> {
    return BindingViewHolder(this)
}
