package com.normelor.gn1.captions

import androidx.recyclerview.widget.RecyclerView
import k.o.a

/**
 * Keeps the typed binding so onBindViewHolder can cast it back to the row's binding class.
 */
class BindingViewHolder<T : a>(val binding: T) : RecyclerView.ViewHolder(binding.a())
