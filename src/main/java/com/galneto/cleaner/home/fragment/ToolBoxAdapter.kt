/*
 * Shows the tool box as a flat list of sections. A ToolHeader becomes a title row, and any other
 * section becomes a row holding its own inner RecyclerView. The view type from getItemViewType
 * decides which holder onCreateViewHolder makes, and onBindViewHolder relies on that pairing when
 * it casts the holder. For a ToolRow, each bind sets a new OptionAdapter over its options on the
 * inner list. Each option shows its icon and name and runs its onClick when tapped.
 */
package com.galneto.cleaner.home.fragment

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galneto.cleaner.databinding.ItemToolBoxOptionBinding
import com.galneto.cleaner.databinding.ItemToolBoxOptionsBinding
import com.galneto.cleaner.databinding.ItemToolBoxTitleBinding
import toolbox.ToolHeader
import toolbox.ToolOption
import toolbox.ToolRow
import toolbox.ToolSection

/**
 * 工具箱列表：分组标题和工具行，每行的工具排在 4 列的格子里
 */
class ToolBoxAdapter(private val sections: List<ToolSection>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Every section that is not a ToolHeader is treated as a row, so it gets an options holder.
     */
    override fun getItemViewType(position: Int): Int =
        if (sections[position] is ToolHeader) TYPE_HEADER else TYPE_ROW

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_HEADER) {
            ToolBoxTitleHolder(ItemToolBoxTitleBinding.inflate(inflater, parent, false))
        } else {
            ToolBoxOptionsHolder(ItemToolBoxOptionsBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The casts hold because getItemViewType and onCreateViewHolder pair each ToolHeader with
        // a title holder and every other section with an options holder.
        when (val section = sections[position]) {
            is ToolHeader -> (holder as ToolBoxTitleHolder).binding.toolBoxTitle.text = section.title
            is ToolRow -> (holder as ToolBoxOptionsHolder).binding.toolBoxOptions.adapter = OptionAdapter(section.options)
        }
    }

    override fun getItemCount(): Int = sections.size

    /** 一行里的工具 */
    private class OptionAdapter(private val options: List<ToolOption>) : RecyclerView.Adapter<ToolBoxOptionHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ToolBoxOptionHolder(
            ItemToolBoxOptionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )

        override fun onBindViewHolder(holder: ToolBoxOptionHolder, position: Int) {
            val option = options[position]
            holder.binding.toolBoxOptionIcon.setImageResource(option.icon)
            holder.binding.toolBoxOptionName.text = option.name
            // The lambda captures the option, not its position, so a recycled holder runs the
            // click of the option it now shows.
            holder.binding.root.setOnClickListener { option.onClick() }
        }

        override fun getItemCount(): Int = options.size
    }

    private companion object {
        const val TYPE_HEADER = 0
        const val TYPE_ROW = 1
    }
}
