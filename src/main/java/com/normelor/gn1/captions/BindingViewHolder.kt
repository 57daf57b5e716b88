/*
 * Wraps a view binding in a RecyclerView holder, using its root as the item view.
 */
package com.normelor.gn1.captions

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

class BindingViewHolder<T : ViewBinding>(val binding: T) : RecyclerView.ViewHolder(binding.root)
