/*
 * Wraps an ItemToolBoxTitleBinding so a RecyclerView adapter can use its root as the item view.
 */
package com.galneto.cleaner.home.fragment

import androidx.recyclerview.widget.RecyclerView

import com.galneto.cleaner.databinding.ItemToolBoxTitleBinding

class ToolBoxTitleHolder(
    val binding: ItemToolBoxTitleBinding
) : RecyclerView.ViewHolder(binding.root)
