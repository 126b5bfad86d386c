/*
 * Binds the home screen's function lists. Each adapter inflates its own item layout, fills it from
 * one item type held in SimpleAdapter, and, except for the title adapter, sets a click handler.
 * Most clicks first report item.event through HomeFragment.report, then either run the item's
 * action with the clicked view's context or start the item's intent. The high adapter reads
 * VipManager only at bind time, so a change of VIP state shows once that list is bound again.
 */
package com.galneto.cleaner.home.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.galneto.cleaner.R
import com.galneto.cleaner.databinding.ItemHomeFunctionBoostBinding
import com.galneto.cleaner.databinding.ItemHomeFunctionDeepBinding
import com.galneto.cleaner.databinding.ItemHomeFunctionHighBinding
import com.galneto.cleaner.databinding.ItemHomeFunctionSixBinding
import com.galneto.cleaner.databinding.ItemHomeFunctionTitleBinding
import com.galneto.cleaner.util.SimpleAdapter
import com.galneto.cleaner.util.SimpleViewHolder
import homefunction.FunctionBoostItem
import homefunction.FunctionDeepItem
import homefunction.FunctionHighItem
import homefunction.FunctionSixItem
import homefunction.FunctionTitleItem
import statistics.StatisticsManager
import vipcontrol.VipManager

/** 六宫格：点击上报事件并运行动作 */
class FunctionSixAdapter : SimpleAdapter<FunctionSixItem, SimpleViewHolder<ItemHomeFunctionSixBinding>>() {

    /**
     * attachToRoot is false because RecyclerView adds the item view to the parent itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = SimpleViewHolder(
        ItemHomeFunctionSixBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    override fun onBindViewHolder(holder: SimpleViewHolder<ItemHomeFunctionSixBinding>, position: Int) {
        val item = getItem(position)
        holder.binding.functionIcon.setImageResource(item.icon)
        holder.binding.functionTitle.setText(item.title)
        holder.binding.functionExplain.setText(item.explain)
        // The listener is set again on every bind and captures the item, not the position, so a
        // recycled holder acts on the item it now shows.
        holder.binding.root.setOnClickListener {
            HomeFragment.report(item.event)
            // it is the clicked root view, so the action receives that view's context.
            item.action.onClick(it.context)
        }
    }
}

/** 分组标题，VIP 分组用 VIP 色 */
class FunctionTitleAdapter : SimpleAdapter<FunctionTitleItem, SimpleViewHolder<ItemHomeFunctionTitleBinding>>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = SimpleViewHolder(
        ItemHomeFunctionTitleBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    override fun onBindViewHolder(holder: SimpleViewHolder<ItemHomeFunctionTitleBinding>, position: Int) {
        val item = getItem(position)
        val title = holder.binding.functionSectionTitle
        title.setText(item.title)
        // The colour is set on every bind, whichever branch applies, because a recycled title view
        // may still carry the other colour.
        title.setTextColor(
            ContextCompat.getColor(title.context, if (item.vip) R.color.cleaner_vip else R.color.cleaner_text_light)
        )
    }
}

/** 深度优化卡片：点击上报事件并打开页面 */
class FunctionDeepAdapter : SimpleAdapter<FunctionDeepItem, SimpleViewHolder<ItemHomeFunctionDeepBinding>>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = SimpleViewHolder(
        ItemHomeFunctionDeepBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    override fun onBindViewHolder(holder: SimpleViewHolder<ItemHomeFunctionDeepBinding>, position: Int) {
        val item = getItem(position)
        holder.binding.deepIcon.setImageResource(item.icon)
        holder.binding.deepTitle.setText(item.title)
        holder.binding.root.setOnClickListener {
            HomeFragment.report(item.event)
            it.context.startActivity(item.intent)
        }
    }
}

/**
 * VIP 专享卡片。A dynamicTest card shows its lock while the user is not VIP; the lock-status
 * broadcasts make HomeFragment rebind this list.
 */
class FunctionHighAdapter : SimpleAdapter<FunctionHighItem, SimpleViewHolder<ItemHomeFunctionHighBinding>>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = SimpleViewHolder(
        ItemHomeFunctionHighBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    override fun onBindViewHolder(holder: SimpleViewHolder<ItemHomeFunctionHighBinding>, position: Int) {
        val item = getItem(position)
        holder.binding.root.setBackgroundResource(item.background)
        holder.binding.highTitle.setText(item.title)
        holder.binding.highExplain.setText(item.explain)
        // Example: dynamicTest true for a non-VIP user gives locked = true and a visible lock.
        // dynamicTest false hides the lock whatever the VIP state. GONE lets the hidden lock take
        // no space.
        val locked = item.dynamicTest && !VipManager.instance.isVip()
        holder.binding.highLock.visibility = if (locked) View.VISIBLE else View.GONE
        holder.binding.root.setOnClickListener {
            val clickEvent = item.clickEvent
            // When a clickEvent pair is present, its first and second go straight to
            // StatisticsManager.onEvent and item.event is not reported.
            if (clickEvent != null) {
                StatisticsManager.getInstance().onEvent(clickEvent.first, clickEvent.second)
            } else {
                HomeFragment.report(item.event)
            }
            // The Elvis branch starts item.intent when the left side is null. That happens when
            // action is null, and also whenever onClick itself returns null.
            item.action?.onClick(it.context) ?: it.context.startActivity(item.intent)
        }
    }
}

/** 手机优化：整行和按钮都打开页面 */
class FunctionBoostAdapter : SimpleAdapter<FunctionBoostItem, SimpleViewHolder<ItemHomeFunctionBoostBinding>>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = SimpleViewHolder(
        ItemHomeFunctionBoostBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    override fun onBindViewHolder(holder: SimpleViewHolder<ItemHomeFunctionBoostBinding>, position: Int) {
        val item = getItem(position)
        holder.binding.boostIcon.setImageResource(item.icon)
        holder.binding.boostTitle.setText(item.title)
        holder.binding.boostExplain.setText(item.explain)
        holder.binding.boostButton.setText(item.button)
        // The button consumes its own touches, so it needs a listener as well. Sharing one
        // instance makes both report the same event and open the same intent.
        val open = View.OnClickListener {
            HomeFragment.report(item.event)
            it.context.startActivity(item.intent)
        }
        holder.binding.root.setOnClickListener(open)
        holder.binding.boostButton.setOnClickListener(open)
    }
}
