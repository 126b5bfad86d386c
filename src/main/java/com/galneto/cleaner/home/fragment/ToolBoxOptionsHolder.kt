/*
 * Wraps an ItemToolBoxOptionsBinding so a RecyclerView adapter can use its root as the item view.
 */
package com.galneto.cleaner.home.fragment

import androidx.recyclerview.widget.RecyclerView

import com.galneto.cleaner.databinding.ItemToolBoxOptionsBinding

class ToolBoxOptionsHolder(
    val binding: ItemToolBoxOptionsBinding
) : RecyclerView.ViewHolder(binding.root)
