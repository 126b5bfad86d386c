/*
 * Wraps an ItemToolBoxOptionBinding so a RecyclerView adapter can use its root as the item view.
 */
package com.galneto.cleaner.home.fragment

import androidx.recyclerview.widget.RecyclerView

import com.galneto.cleaner.databinding.ItemToolBoxOptionBinding

class ToolBoxOptionHolder(
    val binding: ItemToolBoxOptionBinding
) : RecyclerView.ViewHolder(binding.root)
