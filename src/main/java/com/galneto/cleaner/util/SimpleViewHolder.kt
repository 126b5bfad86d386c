package com.galneto.cleaner.util

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * Keeps an item's binding so the adapter reaches its views without lookups.
 */
open class SimpleViewHolder<VB : ViewBinding>(val binding: VB) : RecyclerView.ViewHolder(binding.root)
