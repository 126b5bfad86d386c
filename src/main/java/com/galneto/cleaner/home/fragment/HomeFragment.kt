/*
 * Builds the home screen as one 6-column grid list. A ConcatAdapter chains a top pager of cleaning
 * pages, a function grid, the deep-optimize and VIP sections, an ad slot and a tool section, and
 * each item sets its own span width. Which items appear depends on AppMode.isSimple() and on
 * remote config switches, and the whole list is rebuilt in onViewCreated. On each resume the
 * fragment reports a "show" event, shows or hides a shaking permission warning, and repaints the
 * status bar from the stored safety level. A local broadcast, registered with the view and
 * unregistered in onDestroyView, refreshes the VIP cards when a lock status changes.
 */
package com.galneto.cleaner.home.fragment

import android.animation.ObjectAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.annotation.IntRange
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import appcontext.AdSize
import velmetro.GlobalConfig
import com.clean.app.R
import com.galneto.cleaner.business.activity.MessageBoxOpenActivity
import com.galneto.cleaner.business.app.activity.AppUninstallActivity
import com.galneto.cleaner.business.app.activity.InstallPkgCleanActivity
import com.galneto.cleaner.business.battery.activity.PowerSavingActivity
import com.galneto.cleaner.business.clean.CoolingDownActivity
import com.galneto.cleaner.business.clean.QQCleanActivity
import com.galneto.cleaner.business.clean.RepeatCleanActivity
import com.galneto.cleaner.databinding.FragmentHomeNew2Binding
import com.galneto.cleaner.util.SimpleAdapter
import com.galneto.cleaner.util.SimpleViewHolder
import com.dashi.calendar.dream.DreamListActivity
import com.dashi.calendar.huangli.select.YijiSelectActivity
import com.ludashi.ad.cache.VelmeTroLoader
import com.ludashi.framework.base.BaseFragment
import com.ludashi.newbattery.charge.ChargeProtectionActivity
import homefunction.AdGroupResult
import homefunction.AdPlaceholderItem
import homefunction.BaseFunctionBean
import homefunction.BoostAction
import homefunction.FunctionBoostItem
import homefunction.FunctionDeepItem
import homefunction.FunctionHighItem
import homefunction.FunctionSixItem
import homefunction.FunctionTitleItem
import homefunction.PhotoCleanAction
import homefunction.PowerSaveAction
import homefunction.TrashCleanAction
import homefunction.VideoCleanAction
import homefunction.ViewPagerItem
import homefunction.VirusKillAction
import homefunction.WechatCleanAction
import mode.AppMode
import navigation.IntentHelper
import permission.PermissionChecker
import statistics.StatisticsManager
import toastwidget.ViewClickListener
import ui.StatusBarUtil

/**
 * The binding and adapters belong to the current view, while safetyLevel, the animator and the two
 * lazy ad loaders are fragment fields that outlive view recreation.
 */
class HomeFragment : BaseFragment() {

    /** 用于上报主页统计的工具 */
    companion object Tracker {
        /**
         * 上报一条统计事件
         */
        fun report(action: String) {
            // Every home event goes under the "home" group and is told apart by its action string,
            // e.g. "show" from onResume.
            StatisticsManager.getInstance().onEvent("home", action)
        }
    }

    /**
     * Set in onCreateView and replaced for each new view, so setSafetyLevel and the receiver must
     * only run once a view exists.
     */
    private lateinit var binding: FragmentHomeNew2Binding

    /**
     * Last level passed to setSafetyLevel. It is 0 until the first call, which applySafetyColor
     * treats as normal, and it is re-applied to a new view's background in onViewCreated.
     */
    private var safetyLevel = 0
    /**
     * Kept between resumes so one wobble animator is reused; it is set to null once all
     * permissions are granted or the view is destroyed, so the next need builds a new one.
     */
    private var safetyAnimator: ObjectAnimator? = null

    /** VIP功能列表，锁定状态变化时刷新 */
    private lateinit var highFunctionAdapter: FunctionHighAdapter

    /** 主页的广告 */
    private lateinit var adAdapter: FunctionAdAdapter


    /** 插屏广告的加载器 */
    private val interstitialAdLoader by lazy {
        // Built on first access, which happens in onViewCreated when it is added as a lifecycle
        // observer, so requireActivity() and requireContext() succeed there.
        VelmeTroLoader.Builder().apply {
            placementId = "home_pop_chaping"
            activity = requireActivity()
            context = requireContext()
            isPreload = true
            autoRefresh = true
        }.build()
    }

    /** 横幅广告加载器 */
    private val velmeTroLoader by lazy {
        // First touched when FunctionAdAdapter is built below; lazy runs once per fragment, so the
        // host activity and banner listener chosen then are kept for later views.
        VelmeTroLoader.Builder().apply {
            placementId = "home_clean_banner"
            activity = hostActivity
            context = requireContext()
            scene = "homepage_ad"
            autoRefresh = true
            isPreload = false
            listener = BannerAdListener(this@HomeFragment)
        }.build()
    }

    /**
     * Held in a field so the very instance registered in onViewCreated is the one unregistered in
     * onDestroyView.
     */
    private val receiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent?) {
            val actionStr = intent?.action
            // A broadcast with a null or empty action is ignored before the match.
            if (actionStr.isNullOrEmpty()) {
                return
            }
            when (intent?.action) {
                "action_refresh_power_save_lock_status", "action_refresh_deep_clean_lock_status" -> {
                    // 锁定状态更新了，刷新VIP功能卡片
                    highFunctionAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching to the container; the returned root is attached by the
        // fragment manager.
        binding = FragmentHomeNew2Binding.inflate(layoutInflater)
        return binding.root
    }

    // 安全指数
    fun setSafetyLevel(@IntRange(from = 1, to = 3) level: Int) {
        // An unchanged level returns early, so neither the drawable level nor the status bar color
        // is set again.
        if (safetyLevel == level) return
        safetyLevel = level
        // Drawable.setLevel lets a level-aware background pick its look for levels 1 to 3.
        binding.root.background.level = level
        applySafetyColor(level)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Uses the same application-context instance as the registration, so this removes the
        // registration made in onViewCreated.
        LocalBroadcastManager.getInstance(AdSize.application)
            .unregisterReceiver(receiver)
        // The animator targets this view's warning icon, so it goes with the view.
        safetyAnimator?.removeAllListeners()
        // Listeners are removed first, so cancel() does not deliver cancel and end callbacks to
        // the AdGroupResult listener.
        safetyAnimator?.cancel()
        safetyAnimator = null
    }

    override fun onResume() {
        super.onResume()
        /** 统计主页的出现 */
        Tracker.report("show")

        // 权限警告的展示
        if (PermissionChecker.hasAllPermissions()) {
            // With every permission granted, the icon is hidden and its animator dropped.
            binding.ibPermissionWarn.visibility = View.GONE
            safetyAnimator?.removeAllListeners()
            safetyAnimator?.cancel()
            safetyAnimator = null
        } else {
            binding.ibPermissionWarn.visibility = View.VISIBLE

            if (safetyAnimator == null) {
                // Eight rotation values give seven linear swings of about 500/7 ≈ 71 ms between
                // +10° and -10°, ending at 0° after a 2 s delay. No repeat count is set, so each
                // start produces one shake.
                safetyAnimator = ObjectAnimator.ofFloat(
                    binding.ibPermissionWarn, View.ROTATION, 0f, 10f, -10f, 10f, -10f, 10f, -10f, 0f
                ).apply {
                    duration = 500
                    interpolator = LinearInterpolator()
                    startDelay = 2000L

                    addListener(AdGroupResult())
                }
            }
            // Started on every resume while permissions are missing, so the icon shakes again each
            // time the home screen comes back.
            safetyAnimator?.start()
        }
        // Re-applied on each resume so the status bar follows the stored level after returning
        // from another screen; with no level set yet, 0 gives the normal color.
        applySafetyColor(safetyLevel)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 系统权限警告点击事件
        binding.ibPermissionWarn.setOnClickListener(ViewClickListener(this, ViewClickListener.TYPE_PERMISSION))
        // A new view shows the level that the status bar gets on resume.
        binding.root.background.level = safetyLevel

        // 顶部的功能页，由配置开关控制
        val topFragments = listOfNotNull(
            // 手机清理
            CleanFragment(),
            // 微信清理
            if ((GlobalConfig.INSTANCE.config?.optInt("wx_function_switch", 1) ?: 1) == 1) {
                // A missing config and an absent key both yield 1, so the page shows unless the
                // switch is set to another value; the resulting null is dropped by listOfNotNull.
                WxCleanFragment()
            } else {
                null
            },
            // 安全检测
            if ((GlobalConfig.INSTANCE.config?.optInt("safe_function_switch", 1) ?: 1) == 1) {
                ScanFragment()
            } else {
                null
            },
        )
        // 顶部 fragment + viewPager
        // The top pages are made anew with each view; those of an earlier view go with its pager.
        childFragmentManager.beginTransaction().apply {
            // commitNow removes synchronously, so no page of an earlier view is still attached
            // when the new pager adapter adds its pages.
            childFragmentManager.fragments.forEach { remove(it) }
        }.commitNow()
        val topAdapter = TopViewPagerAdapter(this).apply {
            // All top pages go in as one ViewPagerItem, so this adapter supplies a single row of
            // the list.
            setItems(listOf(ViewPagerItem(topFragments)))
        }

        // Read once for the whole list. Simple mode drops items and widens others, e.g. WeChat
        // clean spans all 6 columns instead of 2.
        val isSimple = AppMode.isSimple()

        // 六宫格功能：病毒查杀、微信清理、手机加速、相册清理、垃圾清理、视频清理
        val sixFunctionAdapter = FunctionSixAdapter().apply {
            // Non-simple mode yields six items; simple mode keeps only WeChat, photo, trash and
            // video clean.
            val datalist = listOfNotNull(
                // 病毒查杀
                if (isSimple) null else FunctionSixItem(
                    R.drawable.icon_virus_kill_20230605,
                    R.string.home_function_virus_kill,
                    R.string.home_function_virus_kill_explain,
                    VirusKillAction,
                    "virus"
                ),

                // 微信清理
                FunctionSixItem(
                    R.drawable.icon_wechat_clean_20230605,
                    R.string.home_wx_clean,
                    R.string.home_wx_clean_explain,
                    WechatCleanAction,
                    "wechat",
                    if (isSimple) 6 else 2
                ),

                // 手机加速
                if (isSimple) null else FunctionSixItem(
                    R.drawable.icon_phone_accelerator_20230605,
                    R.string.function_boost_phone,
                    R.string.function_boost_phone_explain,
                    BoostAction(this@HomeFragment),
                    "speed"
                ),

                // 相册清理
                FunctionSixItem(
                    R.drawable.icon_camera_clean_20230605,
                    R.string.album_clean,
                    R.string.album_clean_explain,
                    PhotoCleanAction(this@HomeFragment),
                    "photo"
                ),

                // 垃圾清理
                FunctionSixItem(
                    R.drawable.icon_home_trash_clean_big,
                    R.string.function_trash_clean,
                    R.string.function_trash_clean_explain,
                    TrashCleanAction(this@HomeFragment),
                    "clean"
                ),

                // 视频清理
                FunctionSixItem(
                    R.drawable.icon_home_video_clean_big,
                    R.string.function_video_clean,
                    R.string.function_video_clean_explain,
                    VideoCleanAction(this@HomeFragment),
                    "video"
                ),
            )
            setItems(datalist)
        }

        ///////// 深度优化、VIP专享功能 ///////////////////////////////////////////////////////

        val titleDeepAdapter = FunctionTitleAdapter().apply {
            setItems(listOf(FunctionTitleItem(R.string.home_deep_optimize, false)))
        }

        // 深度优化：冷却降温、重复清理、重复文件
        val deepAdapter = FunctionDeepAdapter().apply {
            // In simple mode only the repeat-clean item remains, and it spans the full 6 columns.
            val datalist = listOfNotNull(
                // 冷却降温
                if (isSimple) null else FunctionDeepItem(
                    R.drawable.icon_qq_clean_20230605,
                    R.string.home_function_cooling,
                    CoolingDownActivity.createIntent(),
                    "cooling"
                ),

                // 重复清理
                FunctionDeepItem(
                    RepeatCleanActivity.createIntent(requireActivity()),
                    if (isSimple) 6 else 2
                ),

                // 重复文件
                if (isSimple) null else FunctionDeepItem(
                    R.drawable.bg_notication_clean_20230605,
                    R.string.home_deep_optimize,
                    IntentHelper.duplicateFilesIntent(),
                    "duplicate_files"
                ),
            )
            setItems(datalist)
        }

        val titleVipAdapter = FunctionTitleAdapter().apply {
            setItems(listOf(FunctionTitleItem(R.string.home_vip_function, true)))
        }

        // VIP专享：通知清理、省电、QQ清理、卸载应用
        val vipAdapter = FunctionHighAdapter().apply {
            // Non-simple mode yields four cards, with notification clean spanning 3 of 6 columns.
            // Simple mode drops power save and gives notification clean the full row.
            val datalist = listOfNotNull(
                // 消息盒子
                FunctionHighItem(
                    R.drawable.home_vip_function_background_1,
                    R.string.home_notification_clean,
                    R.string.home_notification_clean,
                    MessageBoxOpenActivity.createIntent(),
                    "pushclean",
                    clickEvent = "push clean" to "start_click",
                    spanCount = if (isSimple) 6 else 3
                ),

                // 省电策略
                if (isSimple) null else FunctionHighItem(
                    R.drawable.home_vip_function_background_2,
                    R.string.vip_function_power_save,
                    R.string.vip_function_power_save_explain,
                    PowerSavingActivity.createIntent(),
                    "power",
                    action = PowerSaveAction,
                    dynamicTest = true,
                ),

                // QQ清理
                FunctionHighItem(
                    R.drawable.home_vip_function_background_zhougong,
                    R.string.function_qq,
                    R.string.function_qq_explain,
                    QQCleanActivity.createIntent(),
                    "QQ"
                ),

                // 卸载APP
                FunctionHighItem(
                    R.drawable.home_vip_function_background_jiri,
                    R.string.home_uninstall_app,
                    R.string.home_uninstall_app_explain,
                    Intent(AdSize.application, AppUninstallActivity::class.java),
                    "apk_uninstall"
                )
            )
            setItems(datalist)
        }.also {
            // Kept so the lock-status receiver can redraw these cards; assigned before the
            // receiver is registered below.
            highFunctionAdapter = it
        }

        //////// 手机加速 /////////////////////////////////////////////////////////////

        // 手机优化标题
        val titlePhoneAdapter = FunctionTitleAdapter().apply {
            setItems(listOf(FunctionTitleItem(R.string.home_phone_optimize, false)))
        }

        val phoneAdapter = createBoostAdapter()

        // 广告
        val adSlotAdapter = FunctionAdAdapter(velmeTroLoader).apply {
            // One placeholder row; its content comes through the banner loader handed to this
            // adapter.
            setItems(listOf(AdPlaceholderItem()))
        }.also {
            adAdapter = it
        }

        binding.listView.apply {
            // 代码动态来布置
            val gridLayoutManager = HomeGridLayoutManager(requireContext()).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // Walks the chained adapters in order, subtracting each one's item count
                        // until the position falls inside one. E.g. if the top adapter holds one
                        // item and the grid six, position 3 becomes index 2 of the grid adapter
                        // and takes that item's spanCount.
                        var index = position
                        val childAdapter: RecyclerView.Adapter<*>? = (binding.listView.adapter as ConcatAdapter).run {
                            for (adapter in adapters) {
                                if (index >= adapter.itemCount) {
                                    index -= adapter.itemCount
                                } else {
                                    return@run if (index < 0) {
                                        null
                                    } else {
                                        adapter
                                    }
                                }
                            }
                            null
                        }
                        // A position past every adapter gets a full 6-column row.
                        if (childAdapter == null) return 6
                        // Requires every chained adapter to be a SimpleAdapter of BaseFunctionBean
                        // items, since the span comes from the item's spanCount.
                        return (childAdapter as SimpleAdapter<BaseFunctionBean, SimpleViewHolder<*>>).getItem(index).spanCount
                    }
                }
            }
            layoutManager = gridLayoutManager
            // Declares that adapter changes do not change the RecyclerView's own size.
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            // This order is both the on-screen order and the order the span lookup walks.
            adapter = ConcatAdapter(
                topAdapter,
                sixFunctionAdapter, titleDeepAdapter,
                deepAdapter, titleVipAdapter, vipAdapter,
                adSlotAdapter, titlePhoneAdapter, phoneAdapter
            )
        }

        // Uses the fragment's lifecycle, not the view's, so the loaders keep observing across view
        // recreation; LifecycleRegistry ignores re-adding an observer it already holds.
        lifecycle.addObserver(velmeTroLoader)
        lifecycle.addObserver(interstitialAdLoader)

        // 监听锁定状态变化的广播
        LocalBroadcastManager.getInstance(AdSize.application)
            .registerReceiver(receiver, IntentFilter().apply {
                // These are exactly the two actions the receiver matches.
                addAction("action_refresh_deep_clean_lock_status")
                addAction("action_refresh_power_save_lock_status")
            })
    }

    /**
     * 手机优化功能列表的 adapter
     */
    private fun createBoostAdapter() = FunctionBoostAdapter().apply {
        // Yields three tool items in simple mode, with charge protection dropped, and four
        // otherwise; the intents are built now from the current activity and context.
        val datalist = listOfNotNull(
            // 安装包清理
            FunctionBoostItem(
                R.drawable.icon_home_install_package_clean,
                R.string.home_install_package_clean,
                R.string.home_install_package_clean_explain,
                R.string.one_click_cleanup,
                InstallPkgCleanActivity.createIntent(requireActivity()),
                "apk_clean"
            ),

            // 周公解梦
            FunctionBoostItem(
                R.drawable.icon_home_install_zhougong,
                R.string.tools_lunar_zhougong,
                R.string.tools_lunar_zhougong_des,
                R.string.one_click_select,
                Intent(requireContext(), DreamListActivity::class.java),
                "dream"
            ),

            // 黄历吉日
            FunctionBoostItem(
                R.drawable.icon_home_install_jiri,
                R.string.tools_lunar_jiri,
                R.string.tools_lunar_jiri_des,
                R.string.one_click_select,
                YijiSelectActivity.createIntent(requireContext()),
                "luckyday"
            ),

            // 充电保护
            if (AppMode.isSimple()) null else FunctionBoostItem(
                R.drawable.icon_home_charg_maintenance,
                R.string.home_charge_maintain,
                R.string.home_charge_maintain_explain,
                R.string.speed_up_charging,
                Intent(requireContext(), ChargeProtectionActivity::class.java),
                "charge"
            ),
        )
        setItems(datalist)
    }

    /**
     * 按安全指数设置颜色：1危险，3安全，其他正常
     */
    private fun applySafetyColor(level: Int) {
        // Called from setSafetyLevel and onResume, so after either one the status bar of
        // hostActivity matches safetyLevel.
        when (level) {
            1 -> StatusBarUtil.setColor(hostActivity, R.color.safety_color_danger)
            3 -> StatusBarUtil.setColor(hostActivity, R.color.safety_color_safe)
            else -> StatusBarUtil.setColor(hostActivity, R.color.safety_color_normal)
        }
    }
}
