/*
 * Keeps its own copy of the items. setItems replaces all of them and calls notifyDataSetChanged,
 * so every bound row redraws. getItem throws for a position outside 0 until getItemCount.
 */
package com.galneto.cleaner.util

import androidx.recyclerview.widget.RecyclerView

/**
 * An adapter over its own list of items.
 */
abstract class SimpleAdapter<T, VH : SimpleViewHolder<*>> : RecyclerView.Adapter<VH>() {

    private val items = mutableListOf<T>()

    fun setItems(list: List<T>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun getItem(position: Int): T = items[position]

    override fun getItemCount(): Int = items.size
}
