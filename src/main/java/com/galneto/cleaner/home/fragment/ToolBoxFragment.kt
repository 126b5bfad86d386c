/*
 * Builds the tool box screen. populateTools creates sixteen ToolOption entries and groups them
 * into four sections, each a header followed by a row of four. It hands the result to a
 * ToolBoxAdapter on the fragment's recycler. Tapping an option logs a "button_click" statistics
 * event. The option then either opens its screen directly or asks VipManager.checkVip and opens
 * the screen from the callbacks that grant access. A recently-used row is kept in KeyValueStore as
 * a comma-separated list of option indices. RecentUseStore writes that list, and populateTools
 * reads it back and puts it in front as an extra section. Because populateTools also runs in
 * onResume, coming back from a launched screen rebuilds the list with the updated recent row.
 */
package com.galneto.cleaner.home.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import appcontext.AppContext
import com.clean.qnqlgj1sdaj.R
import com.galneto.cleaner.business.speed.SpeedBenchActivity
import com.galneto.cleaner.databinding.FragmentToolBoxBinding
import com.dashi.calendar.calendar.FestivalListActivity
import com.ludashi.framework.base.BaseFragment
import keyvaluestore.KeyValueStore
import statistics.StatisticsManager
import toolbox.ToolHeader
import toolbox.ToolOption
import toolbox.ToolRow
import toolbox.ToolSection
import vipcontrol.VipManager

/**
 * 工具箱页，根据选择的模块进行对应的处理
 * */
class ToolBoxFragment : BaseFragment() {

    /**
     * The store is held in the companion, so every ToolBoxFragment instance writes through the
     * same RecentUseStore. The store has no fields of its own; all of its state lives in
     * KeyValueStore.
     */
    companion object {
        val recentUse = RecentUseStore()
    }

    /**
     * Assigned in onCreateView. populateTools reads binding.recycler, so it must not run before
     * the view has been inflated.
     */
    lateinit var binding: FragmentToolBoxBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment framework attaches the returned root to the
        // container itself.
        binding = FragmentToolBoxBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // First build of the list, once the view and the binding exist. onResume follows straight
        // after, so on first display the sections are built twice.
        populateTools()
    }

    override fun onResume() {
        super.onResume()
        // recordRecentUse only writes storage and never touches the adapter. Rebuilding on every
        // resume is what lets the recent row show options tapped before the user left for another
        // screen.
        populateTools()
        // Sent on every resume, so returning from any launched tool screen counts as another show
        // event.
        StatisticsManager.getInstance().onEvent("button_click", "button_click_show")
    }

    /**
     * Each call creates a new adapter instead of updating the existing one. The order of the
     * options list matters: stored recent ids and the fixed section rows both refer to options by
     * their index in it.
     */
    fun populateTools() {
        // Each ToolOption holds a label string, an icon drawable and a click lambda. Indices run
        // from 0 to 15 in the order written here, and recordRecentUse stores these indices.
        val options = listOf<ToolOption>(
            ToolOption(
                getString(R.string.test_net_speed),
                R.drawable.icon_tool_box_option_speed_test,
            ) {
                // The click event is sent before the recent-use write and before navigation.
                StatisticsManager.getInstance().onEvent("button_click", "button_click_cesu")
                // 0 is this option's position in the options list. The recent row turns it back
                // into a tile with options[0].
                recentUse.recordRecentUse(0)
                val intent = Intent(AppContext.context, SpeedBenchActivity::class.java)
                // The screen receives the same label text the tile shows, under the "EXTRA_TITLE"
                // key.
                intent.putExtra("EXTRA_TITLE", getString(R.string.test_net_speed))
                startActivity(intent)
                // For "button_click_cesu" (17 characters), dropping the 13-character prefix gives
                // "cesu".
                stripEventPrefix("button_click_cesu")
            },
            ToolOption(
                getString(R.string.guard_net),
                R.drawable.icon_tool_box_option_guard_net,
            ) {
                // Options 1 to 13 all follow this pattern: log the click, then let
                // VipManager.checkVip decide access and open the screen from its callbacks. Unlike
                // options 0, 14 and 15, they never call recordRecentUse, so they never appear in
                // the recent row.
                StatisticsManager.getInstance().onEvent("button_click", "button_click_cengwang")
                // The arguments are the context, the key VipManager receives for this option
                // ("cengwang"), a boolean flag, and the callback. The flag is true for options 1,
                // 2, 3, 8 and 9 and false for the rest; its meaning is defined inside VipManager.
                VipManager.checkVip(
                    requireContext(),
                    "cengwang",
                    true,
                    object : VipManager.VipCheckCallback {
                        // Direct pass, free trial and successful payment all start the same
                        // WifiFloorActivity intent. Each calls requireContext() when the callback
                        // fires, which throws IllegalStateException if the fragment is no longer
                        // attached at that moment.
                        override fun onDirectPass() {
                            startActivity(WifiFloorActivity.createIntent(requireContext()))
                        }

                        override fun onFreeTrial() {
                            startActivity(WifiFloorActivity.createIntent(requireContext()))
                        }

                        override fun onPaySuccess() {
                            startActivity(WifiFloorActivity.createIntent(requireContext()))
                        }

                        // A failed payment only shows a toast, and the user stays on the tool box.
                        override fun onPayFailed() {
                            toast("支付失败")
                        }

                        // Cancelling leaves the screen as it is and shows no message.
                        override fun onCancel() {

                        }
                    },
                )
            },
            ToolOption(
                getString(R.string.net_detect),
                R.drawable.icon_tool_box_option_net_detect,
            ) {
                StatisticsManager.getInstance().onEvent("button_click", "button_click_jiance")
                // Same flow under the "jiance" key. Any of the three access callbacks opens
                // ChannelCongestionActivity.
                VipManager.checkVip(
                    requireContext(),
                    "jiance",
                    true,
                    object : VipManager.VipCheckCallback {
                        override fun onDirectPass() {
                            startActivity(ChannelCongestionActivity.createIntent(requireContext()))
                        }

                        override fun onFreeTrial() {
                            startActivity(ChannelCongestionActivity.createIntent(requireContext()))
                        }

                        override fun onPaySuccess() {
                            startActivity(ChannelCongestionActivity.createIntent(requireContext()))
                        }

                        override fun onPayFailed() {
                            toast("支付失败")
                        }

                        override fun onCancel() {

                        }
                    },
                )
            },
            ToolOption(
                getString(R.string.wifi_acceleration),
                R.drawable.icon_tool_box_option_fast_net,
            ) {
                StatisticsManager.getInstance().onEvent("button_click", "button_click_jiasu")
                // Same flow under the "jiasu" key, opening WifiAccActivity.
                VipManager.checkVip(
                    requireContext(),
                    "jiasu",
                    true,
                    object : VipManager.VipCheckCallback {
                        override fun onDirectPass() {
                            startActivity(WifiAccActivity.createIntent(requireContext()))
                        }

                        override fun onFreeTrial() {
                            startActivity(WifiAccActivity.createIntent(requireContext()))
                        }

                        override fun onPaySuccess() {
                            startActivity(WifiAccActivity.createIntent(requireContext()))
                        }

                        override fun onPayFailed() {
                            toast("支付失败")
                        }

                        override fun onCancel() {

                        }
                    },
                )
            },
            ToolOption(
                getString(R.string.home_wx_clean),
                R.drawable.icon_tool_box_option_wechat,
            ) {
                StatisticsManager.getInstance().onEvent("button_click", "button_click_weixinqingli")
                // Options 4 to 7 all open BigCleanActivity and differ only in the BigCleanType
                // they pass: WX here, then QQ, PATTEN and APK. These four pass false as the flag.
                VipManager.checkVip(
                    requireContext(),
                    "wechat",
                    false,
                    object : VipManager.VipCheckCallback {
                        override fun onDirectPass() {
                            startActivity(
                                BigCleanActivity.createIntent(
                                    requireContext(),
                                    BigCleanType.WX,
                                )
                            )
                        }

                        override fun onFreeTrial() {
                            startActivity(
                                BigCleanActivity.createIntent(
                                    requireContext(),
                                    BigCleanType.WX,
                                )
                            )
                        }

                        override fun onPaySuccess() {
                            startActivity(
                                BigCleanActivity.createIntent(
                                    requireContext(),
                                    BigCleanType.WX,
                                )
                            )
                        }

                        override fun onPayFailed() {
                            toast("支付失败")
                        }

                        override fun onCancel() {

                        }
                    },
                )
            },
            ToolOption(
                getString(R.string.home_qq_clean),
                R.drawable.icon_tool_box_option_qq,
            ) {
                StatisticsManager.getInstance().onEvent("button_click", "button_click_qqqingli")
                // The "QQ" key, with BigCleanType.QQ passed to BigCleanActivity from every access
                // callback.
                VipManager.checkVip(
                    requireContext(),
                    "QQ",
                    false,
                    object : VipManager.VipCheckCallback {
                        override fun onDirectPass() {
                            startActivity(
                                BigCleanActivity.createIntent(
                                    requireContext(),
                                    BigCleanType.QQ,
                                )
                            )
                        }

                        override fun onFreeTrial() {
                            startActivity(
                                BigCleanActivity.createIntent(
                                    requireContext(),
                                    BigCleanType.QQ,
                                )
                            )
                        }

                        override fun onPaySuccess() {
                            startActivity(
                                BigCleanActivity.createIntent(
                                    requireContext(),
                                    BigCleanType.QQ,
                                )
                            )
                        }

                        override fun onPayFailed() {
                            toast("支付失败")
                        }

                        override fun onCancel() {

                        }
                    },
                )
            },
            ToolOption(
                getString(R.string.super_big_clean),
                R.drawable.icon_tool_box_option_quick_clean,
            ) {
                StatisticsManager.getInstance().onEvent("button_click", "button_click_chaoda")
                // The "chaoda" key, opening BigCleanActivity with BigCleanType.PATTEN.
                VipManager.checkVip(
                    requireContext(),
                    "chaoda",
                    false,
                    object : VipManager.VipCheckCallback {
                        override fun onDirectPass() {
                            startActivity(
                                BigCleanActivity.createIntent(
                                    requireContext(),
                                    BigCleanType.PATTEN,
                                )
                            )
                        }

                        override fun onFreeTrial() {
                            startActivity(
                                BigCleanActivity.createIntent(
                                    requireContext(),
                                    BigCleanType.PATTEN,
                                )
                            )
                        }

                        override fun onPaySuccess() {
                            startActivity(
                                BigCleanActivity.createIntent(
                                    requireContext(),
                                    BigCleanType.PATTEN,
                                )
                            )
                        }

                        override fun onPayFailed() {
                            toast("支付失败")
                        }

                        override fun onCancel() {

                        }
                    },
                )
            },
            ToolOption(
                getString(R.string.system_fragment),
                R.drawable.icon_tool_box_option_deep_clean,
            ) {
                StatisticsManager.getInstance().onEvent("button_click", "button_click_suipian")
                // The "suipian" key, opening BigCleanActivity with BigCleanType.APK.
                VipManager.checkVip(
                    requireContext(),
                    "suipian",
                    false,
                    object : VipManager.VipCheckCallback {
                        override fun onDirectPass() {
                            startActivity(
                                BigCleanActivity.createIntent(
                                    requireContext(),
                                    BigCleanType.APK,
                                )
                            )
                        }

                        override fun onFreeTrial() {
                            startActivity(
                                BigCleanActivity.createIntent(
                                    requireContext(),
                                    BigCleanType.APK,
                                )
                            )
                        }

                        override fun onPaySuccess() {
                            startActivity(
                                BigCleanActivity.createIntent(
                                    requireContext(),
                                    BigCleanType.APK,
                                )
                            )
                        }

                        override fun onPayFailed() {
                            toast("支付失败")
                        }

                        override fun onCancel() {

                        }
                    },
                )
            },
            ToolOption(
                getString(R.string.one_key_power_saving),
                R.drawable.icon_tool_box_option_save_power,
            ) {
                StatisticsManager.getInstance().onEvent("button_click", "button_click_shengdian")
                // Option 8 also opens BigCleanActivity, with BigCleanType.POWER. Unlike options 4
                // to 7, which also use BigCleanActivity, it passes true as the flag.
                VipManager.checkVip(
                    requireContext(),
                    "power",
                    true,
                    object : VipManager.VipCheckCallback {
                        override fun onDirectPass() {
                            startActivity(BigCleanActivity.createIntent(requireContext(),BigCleanType.POWER))
                        }

                        override fun onFreeTrial() {
                            startActivity(BigCleanActivity.createIntent(requireContext(),BigCleanType.POWER))
                        }

                        override fun onPaySuccess() {
                            startActivity(BigCleanActivity.createIntent(requireContext(),BigCleanType.POWER))
                        }

                        override fun onPayFailed() {
                            toast("支付失败")
                        }

                        override fun onCancel() {

                        }
                    },
                )
            },
            ToolOption(
                getString(R.string.charge_protect),
                R.drawable.icon_tool_box_option_charge,
            ) {
                StatisticsManager.getInstance().onEvent("button_click", "button_click_chongdian")
                // The "chongdian" key. Access opens ChargeProtectActivity.
                VipManager.checkVip(
                    requireContext(),
                    "chongdian",
                    true,
                    object : VipManager.VipCheckCallback {
                        override fun onDirectPass() {
                            startActivity(ChargeProtectActivity.createIntent(requireContext()))
                        }

                        override fun onFreeTrial() {
                            startActivity(ChargeProtectActivity.createIntent(requireContext()))
                        }

                        override fun onPaySuccess() {
                            startActivity(ChargeProtectActivity.createIntent(requireContext()))
                        }

                        override fun onPayFailed() {
                            toast("支付失败")
                        }

                        override fun onCancel() {

                        }
                    },
                )
            },
            ToolOption(
                getString(R.string.battery_watch),
                R.drawable.icon_tool_box_option_battery,
            ) {
                StatisticsManager.getInstance().onEvent("button_click", "button_click_jiankong")
                // The "battery" key. Access opens BatteryWatchActivity.
                VipManager.checkVip(
                    requireContext(),
                    "battery",
                    false,
                    object : VipManager.VipCheckCallback {
                        override fun onDirectPass() {
                            startActivity(BatteryWatchActivity.createIntent(requireContext()))
                        }

                        override fun onFreeTrial() {
                            startActivity(BatteryWatchActivity.createIntent(requireContext()))
                        }

                        override fun onPaySuccess() {
                            startActivity(BatteryWatchActivity.createIntent(requireContext()))
                        }

                        override fun onPayFailed() {
                            toast("支付失败")
                        }

                        override fun onCancel() {

                        }
                    },
                )
            },
            ToolOption(
                getString(R.string.battery_cool),
                R.drawable.icon_tool_box_option_cool,
            ) {
                StatisticsManager.getInstance().onEvent("button_click", "button_click_jiangwen")
                // The "cooling" key. Access opens BatteryCoolActivity.
                VipManager.checkVip(
                    requireContext(),
                    "cooling",
                    false,
                    object : VipManager.VipCheckCallback {
                        override fun onDirectPass() {
                            startActivity(BatteryCoolActivity.createIntent(requireContext()))
                        }

                        override fun onFreeTrial() {
                            startActivity(BatteryCoolActivity.createIntent(requireContext()))
                        }

                        override fun onPaySuccess() {
                            startActivity(BatteryCoolActivity.createIntent(requireContext()))
                        }

                        override fun onPayFailed() {
                            toast("支付失败")
                        }

                        override fun onCancel() {

                        }
                    },
                )
            },
            ToolOption(
                getString(R.string.tools_lunar_zhougong),
                R.drawable.icon_tools_lunar_zhougong,
            ) {
                StatisticsManager.getInstance().onEvent("button_click", "button_click_dream")
                // For the "dream" key the free-trial callback has an empty body. Only a direct
                // pass or a successful payment starts DreamInterpretationActivity.
                VipManager.checkVip(
                    requireContext(),
                    "dream",
                    false,
                    object : VipManager.VipCheckCallback {
                        override fun onDirectPass() {
                            startActivity(DreamInterpretationActivity.createIntent(requireContext()))
                        }

                        override fun onFreeTrial() {
                        }

                        override fun onPaySuccess() {
                            startActivity(DreamInterpretationActivity.createIntent(requireContext()))
                        }

                        override fun onPayFailed() {
                            toast("支付失败")
                        }

                        override fun onCancel() {

                        }
                    },
                )
            },
            ToolOption(
                getString(R.string.tools_lunar_jiri),
                R.drawable.icon_tools_lunar_jiri,
            ) {
                StatisticsManager.getInstance().onEvent("button_click", "button_click_luckyday")
                // As with "dream", only onDirectPass and onPaySuccess start LuckyDateActivity for
                // the "luckyday" key; onFreeTrial has an empty body.
                VipManager.checkVip(
                    requireContext(),
                    "luckyday",
                    false,
                    object : VipManager.VipCheckCallback {
                        override fun onDirectPass() {
                            startActivity(LuckyDateActivity.createIntent(requireContext()))
                        }

                        override fun onFreeTrial() {
                        }

                        override fun onPaySuccess() {
                            startActivity(LuckyDateActivity.createIntent(requireContext()))
                        }

                        override fun onPayFailed() {
                            toast("支付失败")
                        }

                        override fun onCancel() {

                        }
                    },
                )
            },
            ToolOption(
                getString(R.string.tools_lunar_jieri),
                R.drawable.icon_tools_lunar_jieri,
            ) {
                // Options 14 and 15 open FestivalListActivity directly, with no VipManager check.
                // They pass 0 here and 1 in the next option as the second argument.
                StatisticsManager.getInstance().onEvent("button_click", "button_click_jieri")
                // The literal 14 must match this option's position in the options list. If the
                // options are reordered, these literals have to move with them, or the recent row
                // will show a different tile.
                recentUse.recordRecentUse(14)
                startActivity(FestivalListActivity.createIntent(requireContext(), 0))
                stripEventPrefix("button_click_jieri")
            },
            ToolOption(
                getString(R.string.tools_lunar_jieqi),
                R.drawable.icon_tools_lunar_jieqi,
            ) {
                StatisticsManager.getInstance().onEvent("button_click", "button_click_jieqi")
                // 15 is the last valid index, and the recent row looks it up as options[15].
                recentUse.recordRecentUse(15)
                startActivity(FestivalListActivity.createIntent(requireContext(), 1))
                stripEventPrefix("button_click_jieqi")
            },
        )
        // Four fixed sections, each a ToolHeader followed by a ToolRow of four consecutive options
        // (0-3, 4-7, 8-11, 12-15). toMutableList lets the recent section be inserted in front of
        // them.
        val sectionList = listOf<ToolSection>(
            ToolHeader(getString(R.string.wifi_tool)),
            ToolRow(listOf(options[0], options[1], options[2], options[3])),
            ToolHeader(getString(R.string.space_clean)),
            ToolRow(listOf(options[4], options[5], options[6], options[7])),
            ToolHeader(getString(R.string.power_tool)),
            ToolRow(listOf(options[8], options[9], options[10], options[11])),
            ToolHeader(getString(R.string.tools_lunar)),
            ToolRow(listOf(options[12], options[13], options[14], options[15])),
        ).toMutableList()

        // 添加最近使用
        val recentIds = KeyValueStore.getString(RECENT_USE_KEY, "", null)
        // An empty stored string means nothing has been recorded yet, so no recent section is
        // added.
        if (recentIds.isNotEmpty()) {
            // "15,0" parses to [15, 0] and becomes a row of options[15] and options[0]. An entry
            // that is not an integer makes toInt throw NumberFormatException. A number outside
            // 0..15 makes options[it] throw IndexOutOfBoundsException.
            val recentUseList = recentIds.split(",").map { it.toInt() }
            // The row is inserted at index 0 first, then the header is inserted at index 0 ahead
            // of it. The result is header, row, then the four fixed sections. Swapping the two
            // inserts would put the row above its header.
            sectionList.add(
                0,
                ToolRow(recentUseList.map { options[it] })
            )
            sectionList.add(0, ToolHeader(getString(R.string.recent_use)))
        }
        // Replaces any adapter set by an earlier run of populateTools.
        binding.recycler.setAdapter(ToolBoxAdapter(sectionList))
    }

    // 去掉事件名前13个字符的前缀
    fun stripEventPrefix(event: String): String {
        // Strings shorter than 13 characters come back unchanged. For example,
        // "button_click_jieqi" (18 characters) gives "jieqi".
        var result = event
        if (result.length >= 13) {
            result = result.substring(13)
        }
        return result
    }


    /**
     * Stores the recent-use order under RECENT_USE_KEY, newest first. populateTools reads the same
     * key, so both sides must use the same format of comma-separated integers.
     */
    class RecentUseStore {
        fun recordRecentUse(option: Int) {
            // 记录下最近使用的元素，不要超过四个
            // 从存储中取字符串，切割为List<Int>
            val data = KeyValueStore.getString(RECENT_USE_KEY, "", null)
            // An empty string becomes an empty list. Splitting it instead would give [""], which
            // toInt cannot parse.
            val list = if (data.isEmpty()) mutableListOf() else data.split(",").map { it.toInt() }.toMutableList()

            // Removing an existing entry before re-adding it keeps each index in the list at most
            // once and moves it to the front. Here remove takes the element value, not a position.
            if (option in list) {
                list.remove(option)
            }
            // Example: stored "14,0,15" with option 0 becomes [14,15] after the removal, then
            // [0,14,15] after this insert.
            list.add(0, option)
            // 超过四个，移除最后一个
            while (list.size > 4) {
                list.removeAt(list.lastIndex)
            }
            // The list always holds at least the new option here, so after any call the stored
            // string is non-empty, for example "0,14,15".
            KeyValueStore.putString(RECENT_USE_KEY, list.joinToString(","), null)
        }
    }
}

/**
 * File-private key: RecentUseStore writes it and populateTools reads it.
 */
private const val RECENT_USE_KEY = "ToolBoxRecentUseKey"
