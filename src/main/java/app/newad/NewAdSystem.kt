/*
 * Decides which ad units to request for a placement, loads them, and picks the ad to show by
 * comparing freshly loaded ads with cached ones. prepareRequest turns a PreloadRequest into a
 * LoadState: it picks ad types either all by cpm order or one by weighted random, and merges the
 * blocked sdk ids. generateRequestIds then narrows each type's stored group items by cached cpm,
 * configured cpm sets, recent-load ceilings and frozen records, giving the layers a NewAdLoadTask
 * loads. directShowCache only reads the cache, loadAdSync tries the cache and then doLoad, and
 * preLoadAdAsync loads in the background and caches everything. AdCache and the DAO from
 * UnlockCrowdHelper are shared by all paths, and LoadState.layers is assigned before each
 * NewAdLoadTask is built.
 */
package app.newad

import adcache.AdCache
import adcache.AdStatReporter
import adconfig.AdConfig
import adconfig.AdGroup
import adconfig.AdGroupComparator
import adconfig.AdGroupItem
import adconfig.AdRuntime
import adconfig.GroupRequest
import adconfig.PreloadRequest
import adunit.AdWrapper
import addb.FrozenId
import addb.UnlockCrowdHelper
import adfilter.SdkBlockConfig
import adlog.AdLogUtil
import adreport.FrozenReport
import adreport.ShowReport
import android.content.Context
import android.os.SystemClock
import com.ludashi.ad.activity.AbsRewardVideoActivityNew
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONObject
import keyvaluestore.KeyValueStore
import kotlin.math.max

object NewAdSystem {
    /**
     * SupervisorJob keeps one failed child launched here from cancelling the other coroutines in
     * this scope; cacheNextAd launches its queries on it.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    var ready = true

    /**
     * Returns null when the sdk switch forbids requests for this type; otherwise returns the
     * stored group items allowed by the resolved cpm set and not in filterCache, sorted, with
     * frozen ones split out.
     */
    suspend fun queryGroups(
        type: String,
        adConfig: AdConfig,
        filterCache: Set<Int>,
        eventId: String
    ): AdGroupResult? {
        val sdkSwitch = AdRuntime.config.sdkSwitch
        // 空集合表示不限制cpm，null表示不可请求
        var sdks: Set<Int>? = sdkSwitch.groupCpms[type]

        // Resolution order: an explicit groupCpms set wins, but an explicitly empty one blocks the
        // type. With no set, mode "normal" falls back to defaultCpms, where an empty set also
        // blocks and a missing one allows everything only if defaultModes is "all"; mode "all"
        // allows every cpm. Example: groupCpms null, groupModes "normal", defaultCpms null,
        // defaultModes "all" gives an empty set, so every group passes. Any other mode leaves
        // null.
        if (sdks == null) {
            val switch = sdkSwitch.groupModes[type]
            if (switch == "normal") {
                sdks = sdkSwitch.defaultCpms[type]
                if (sdks == null) {
                    if (sdkSwitch.defaultModes[type] == "all") {
                        sdks = emptySet()
                    }
                } else if (sdks.isEmpty()) {
                    sdks = null
                }
            } else if (switch == "all") {
                sdks = emptySet()
            }
        } else if (sdks.isEmpty()) {
            sdks = null
        }

        if (sdks == null) {
            return null
        }

        // An empty target set means every cpm passes and only the sdkId exclusion in filterCache
        // applies; a non-empty set also requires group.cpm to be one of its values.
        val availableGroups = arrayListOf<AdGroupItem>()
        val targetSdks = sdks
        val adGroups = AdRuntime.groupStore.load(adConfig.groupName(), type)
        for (group in adGroups) {
            if (targetSdks.isEmpty()) {
                if (!filterCache.contains(group.sdkId)) {
                    availableGroups.add(group)
                }
            } else {
                if (targetSdks.contains(group.cpm) && !filterCache.contains(group.sdkId)) {
                    availableGroups.add(group)
                }
            }
        }
        // Returning here skips the DAO work, so an empty result carries no frozen list.
        if (availableGroups.isEmpty()) {
            return AdGroupResult(availableGroups, adConfig.groupName())
        }

        // Expired suspensions are removed before frozen ids are read, so a freeze that has run out
        // does not hide a group.
        UnlockCrowdHelper.getInstance().adDao().removeExpiredSuspendabilities()

        val frozenList = UnlockCrowdHelper.getInstance().adDao().queryFrozenIds()
        AdLogUtil.log("当前被冻结的id有: $frozenList", eventId)
        if (frozenList.isEmpty()) {
            // sortedDescending uses the natural ordering of AdGroupItem, reversed.
            return AdGroupResult(availableGroups.sortedDescending(), adConfig.groupName())
        } else {
            val filterFrozen = arrayListOf<FrozenId>()
            val unfrozenGroups = arrayListOf<AdGroupItem>()
            // unfrozenGroups collects the groups with no frozen record, and those are what is
            // returned. Only the first matching frozen record per group is kept.
            for (group in availableGroups) {
                // A group counts as frozen when any frozen record has the same adId.
                val freeze = frozenList.firstOrNull { freeze -> freeze.adId == group.adId }
                if (freeze != null) {
                    filterFrozen.add(freeze)
                } else {
                    unfrozenGroups.add(group)
                }
            }

            // The frozen records go back alongside the groups so callers can see what was held
            // out.
            return AdGroupResult(
                unfrozenGroups.sortedDescending(),
                adConfig.groupName(),
                filterFrozen
            )
        }
    }

    /**
     * Works like queryGroups step by step, but reads the normalGroupCpms and normalGroupModes
     * maps. It still falls back to the shared defaultCpms and defaultModes, with the same rule
     * that an empty configured set blocks the type.
     */
    suspend fun queryNormalGroups(
        type: String,
        adConfig: AdConfig,
        filterCache: Set<Int>,
        eventId: String
    ): AdGroupResult? {
        val sdkSwitch = AdRuntime.config.sdkSwitch
        // 空集合表示不限制cpm，null表示不可请求
        var sdks: Set<Int>? = sdkSwitch.normalGroupCpms[type]

        if (sdks == null) {
            val switch = sdkSwitch.normalGroupModes[type]
            if (switch == "normal") {
                sdks = sdkSwitch.defaultCpms[type]
                if (sdks == null) {
                    if (sdkSwitch.defaultModes[type] == "all") {
                        sdks = emptySet()
                    }
                } else if (sdks.isEmpty()) {
                    sdks = null
                }
            } else if (switch == "all") {
                sdks = emptySet()
            }
        } else if (sdks.isEmpty()) {
            sdks = null
        }

        if (sdks == null) {
            return null
        }

        val availableGroups = arrayListOf<AdGroupItem>()
        val targetSdks = sdks
        val adGroups = AdRuntime.groupStore.load(adConfig.groupName(), type)
        for (group in adGroups) {
            if (targetSdks.isEmpty()) {
                if (!filterCache.contains(group.sdkId)) {
                    availableGroups.add(group)
                }
            } else {
                if (targetSdks.contains(group.cpm) && !filterCache.contains(group.sdkId)) {
                    availableGroups.add(group)
                }
            }
        }
        if (availableGroups.isEmpty()) {
            return AdGroupResult(availableGroups, adConfig.groupName())
        }

        UnlockCrowdHelper.getInstance().adDao().removeExpiredSuspendabilities()

        val frozenList = UnlockCrowdHelper.getInstance().adDao().queryFrozenIds()
        AdLogUtil.log("当前被冻结的id有: $frozenList", eventId)
        if (frozenList.isEmpty()) {
            return AdGroupResult(availableGroups.sortedDescending(), adConfig.groupName())
        } else {
            val filterFrozen = arrayListOf<FrozenId>()
            val unfrozenGroups = arrayListOf<AdGroupItem>()
            for (group in availableGroups) {
                val freeze = frozenList.firstOrNull { freeze -> freeze.adId == group.adId }
                if (freeze != null) {
                    filterFrozen.add(freeze)
                } else {
                    unfrozenGroups.add(group)
                }
            }

            return AdGroupResult(
                unfrozenGroups.sortedDescending(),
                adConfig.groupName(),
                filterFrozen
            )
        }
    }

    /**
     * Background counterpart of doLoad: it builds the same layers and runs the same load task, but
     * caches every loaded ad instead of choosing one to return.
     */
    suspend fun preloadCache(cacheLoadPlan: LoadState) {
        val cachedCpmMap = mutableMapOf<String, Int>()

        cacheLoadPlan.groups.forEach {
            // The highest cached cpm per type, ignoring unavailable sdks, becomes a lower bound in
            // filterByCpm, so only units at least as valuable as what is already cached are
            // requested.
            val maxCpm = AdCache.maxCachedCpm(it.adType, cacheLoadPlan.unavailableSdks)
            cachedCpmMap[it.adType] = maxCpm
            AdLogUtil.log("${it.adType}当前缓存中的最大cpm为$maxCpm", cacheLoadPlan.eventId)
        }

        val requestIds = generateRequestIds(
            cacheLoadPlan,
            cachedCpmMap
        )

        if (requestIds.values.any { it.frozenIds.isNotEmpty() }) {
            // The first group's posId is used; the plan's groups are non-empty because
            // prepareRequest returns null for an empty plan.
            AdStatReporter.report(FrozenReport(cacheLoadPlan.groups.first().posId, requestIds))
        }

        // NewAdLoadTask reads the layers from the plan, so they must be set before it is
        // constructed.
        cacheLoadPlan.layers = requestIds
        val loadedList = NewAdLoadTask(cacheLoadPlan).load()

        AdLogUtil.log("预加载广告成功： $loadedList, 全部缓存起来", cacheLoadPlan.eventId)
        // Each loaded ad is cached under the "front_request" tag, the same tag doLoad uses for its
        // runners-up.
        loadedList.forEach {
            AdCache.cache(it, "front_request", cacheLoadPlan.eventId)
        }
    }

    /**
     * Caches every ad in the list under "front_request"; an empty list does nothing.
     */
    fun cacheFrontRequests(loadState: LoadState, loadedList: List<AdWrapper>) {
        loadedList.forEach {
            AdCache.cache(it, "front_request", loadState.eventId)
        }
    }

    /**
     * Keeps items whose cpm is at least the highest cached cpm for this type, or -1 when none is
     * cached, and at least the plan's minCpm, and whose sdk is not unavailable. A non-empty
     * recentAllIds also requires the cpm to be one of its values. Example: cached 30, minCpm 20,
     * recentAllIds {20, 40}: cpm 40 is kept, 20 falls below the cached bound, and 50 is not in the
     * set.
     */
    fun filterByCpm(
        recentAllIds: Set<Int>,
        adCacheList: List<AdGroupItem>,
        adCacheMap: Map<String, Int>,
        adGroup: AdGroup,
        cacheLoadPlan: LoadState
    ): List<AdGroupItem> {
        var newList = arrayListOf<AdGroupItem>()
        if (recentAllIds.isNotEmpty()) {
            for (item in adCacheList) {
                val cacheCpm = adCacheMap[adGroup.adType] ?: -1
                if (item.cpm >= cacheCpm &&
                    item.cpm >= cacheLoadPlan.minCpm &&
                    recentAllIds.contains(item.cpm) &&
                    !cacheLoadPlan.unavailableSdks.contains(item.sdkId)
                ) {
                    newList.add(item)
                }
            }
        } else {
            for (i in adCacheList) {
                val cacheCpm = adCacheMap[adGroup.adType] ?: -1
                if (i.cpm >= cacheCpm &&
                    i.cpm >= cacheLoadPlan.minCpm &&
                    !cacheLoadPlan.unavailableSdks.contains(i.sdkId)
                ) {
                    newList.add(i)
                }
            }
        }
        return newList
    }

    /**
     * Maps an ad type to its post event name; the two interstitial types share one branch that
     * depends on useOuter, and any other type returns an empty name.
     */
    fun getPostEventName(type: String, useOuter: Boolean): String {
        var event = ""
        when (type) {
            "splash" -> {
                event = "splash_ad_post"
            }

            "full_screen_interstitial", "interstitial" -> {
                event = if (useOuter) "outer_interstitial_ad_post" else "interstitial_ad_post"
            }

            "reward_video" -> {
                AbsRewardVideoActivityNew.rewardType
                event = "reward_video_ad_post"
            }
        }
        return event
    }

    /**
     * Returns at once: it exits early when caching is turned off by a max count of zero or less,
     * and otherwise runs the group lookup and queryGroups on the shared scope without waiting.
     */
    fun cacheNextAd(adTypeName: String, eventId: String) {
        AdLogUtil.log("检查是否需要缓存下一个", eventId)
        if (AdRuntime.config.cacheConfig.maxCount <= 0) {
            AdLogUtil.log("广告的最大缓存次数为0，不需要缓存", eventId)
            return
        }
        scope.launch(Dispatchers.Default) {
            val groupInfo = AdRuntime.queryGroup(adTypeName, eventId)
            // No sdk ids are excluded here, so every group allowed by the cpm rules is considered.
            queryGroups(adTypeName, groupInfo, emptySet(), eventId)
        }
    }

    /**
     * 生成本次加载的状态信息，没有可加载的类型时返回null
     */
    suspend fun prepareRequest(
        context: Context,
        adLoadState: PreloadRequest,
        requestType: Int,
        eventId: String,
        destroyedWhenStop: Set<Int>
    ): LoadState? {
        // The start time is taken before any lookups, so timing reports include the time spent
        // preparing the plan.
        val startTime = SystemClock.elapsedRealtime()
        val adGroupList = adLoadState.groups

        // Groups with weight 0 or less are dropped before sorting. Priority "cpm" loads every
        // remaining type in the reverse of the AdGroupComparator order, stamping each with the
        // request's posId. Any other priority picks exactly one type by weight.
        val cacheLoadPlan: List<AdGroup> = if (adGroupList.isNotEmpty()) {
            AdLogUtil.log("当前的加载优先级是: ${adLoadState.priority}", eventId)
            val weightedGroups = adGroupList.filter {
                AdLogUtil.log("${it.adType} weight = ${it.weight}", eventId)
                it.weight > 0
            }
            val adGroups = weightedGroups.sortedWith(AdGroupComparator())
            if (adGroups.isEmpty()) {
                ArrayList()
            } else if (adLoadState.priority == "cpm") {
                //根据cpm进行加载，全部类型都加载
                for (item in adGroups) {
                    item.posId = adLoadState.posId
                }
                adGroups.reversed()
            } else {
                //根据权重随机选取一个类型
                val totalWeight = adGroups.sumOf { it.weight }

                // Weighted pick: with weights 2, 3 and 5 the total is 10; a draw of 1–2 selects
                // the first group, 3–5 the second and 6–10 the third, since the running sum is
                // compared against the draw in sorted order.
                val randomWeight = (1..totalWeight).random()
                var currWeight = 0
                var targetItem: AdGroup? = null
                for (group in adGroups) {
                    currWeight += group.weight
                    if (randomWeight <= currWeight) {
                        targetItem = group
                        break
                    }
                }
                if (targetItem == null) {
                    ArrayList()
                } else {
                    mutableListOf(targetItem.also { it.posId = adLoadState.posId })
                }
            }
        } else {
            ArrayList()
        }

        if (cacheLoadPlan.isEmpty()) {
            return null
        }
        AdLogUtil.log("本次需要加载的类型有: ${cacheLoadPlan.joinToString(",") {
            it.adType
        }}", eventId)

        // Each group gets its groupName from the runtime lookup; generateRequestIds later uses
        // that name to choose the GroupRequest and load the stored items. groupInfos keeps the
        // same index order as the groups.
        val groupInfos = cacheLoadPlan.map { group ->
            val groupInfo = AdRuntime.queryGroup(group.adType, eventId)
            group.groupName = groupInfo.groupName()
            groupInfo
        }

        val incomeList = UnlockCrowdHelper.getInstance().adDao().queryIncomeRecords()
        AdLogUtil.log("本地当日收入记录：$incomeList", eventId)
        AdLogUtil.log("${adLoadState.posId}要求的最低cpm为: ${adLoadState.minCpm}", eventId)
        // Blocked sdks merge three sources: ones the income rule blocks for today's income
        // records, the caller's destroyedWhenStop ids and the configured block list. The merged
        // set becomes the plan's unavailableSdks.
        val blockedSdks = AdRuntime.config.incomeRule.blockedSdks(incomeList)
        blockedSdks.addAll(destroyedWhenStop)
        AdLogUtil.log("需要屏蔽的广告源有: $blockedSdks", eventId)
        AdLogUtil.log("检查配置的屏蔽源", eventId)
        val configBlockedSdks = SdkBlockConfig.instance.load()
        AdLogUtil.log("检查配置的屏蔽源结束: $configBlockedSdks", eventId)
        blockedSdks.addAll(configBlockedSdks)
        AdLogUtil.log("合并后需要屏蔽的广告源有: $blockedSdks", eventId)
        // `requestType` identifies the caller: 3 for direct cache show, 1 for synchronous load, 2 for
        // preload.
        return LoadState(
            context,
            startTime,
            cacheLoadPlan,
            groupInfos,
            adLoadState.minCpm,
            blockedSdks,
            requestType,
            eventId
        )
    }

    /**
     * 根据最近加载成功的数据计算每个sdk需要过滤的最大cpm
     * @return 没有开启或者没有足够数据时返回null
     */
    suspend fun calcFilterByRecent(
        adLoadState: GroupRequest,
        adGroup: AdGroup,
        destroyedWhenStop: Set<Int>,
        eventId: String
    ): Map<Int, Float>? {
        // For each sdk id given, the first history tier with enough rows sets its ceiling: that
        // sdk's recent loads of this type; then all recent loads of this type; then, if extension
        // is on, that sdk across the extended types; then all sdks across those types. An sdk that
        // meets no tier gets no entry.
        if (!adLoadState.filter.recentEnabled) {
            //不开启
            return null
        }

        val finalCacheAll: MutableMap<Int, Float> = mutableMapOf()
        val cacheLimit = adLoadState.filter.recentCount
        AdLogUtil.log("开启了根据最近返回的广告过滤, 需要根据最近返回的${cacheLimit}条数据过滤", eventId)
        // The set passed in is the set of sdk ids to evaluate; generateRequestIds passes the sdks
        // of the items that survived its cpm filter.
        for (sdk in destroyedWhenStop) {
            //根据sdkId, adType查询当前最近加载成功的数据
            val cacheAllCount =
                UnlockCrowdHelper.getInstance().adDao().countRecent(sdk, adGroup.adType, 0)

            AdLogUtil.log("sdk: $sdk, type: ${adGroup.adType} 最近加载成功的数据共有${cacheAllCount}条", eventId)
            if (cacheAllCount >= cacheLimit) {
                val recentList = UnlockCrowdHelper.getInstance().adDao().queryRecent(
                    sdk, adGroup.adType, cacheLimit, 0
                )
                AdLogUtil.log("sdk: $sdk, type: ${adGroup.adType} 最近加载成功的数据有：$recentList", eventId)
                //获取最大cpm
                val filter = adLoadState.filter
                // Ceiling = max(highest cpm among the last cacheLimit loads × cpmRatio,
                // filter.minCpm). Example: cpms 10, 30 and 20, ratio 1.5 and minCpm 40 give
                // max(45, 40) = 45.
                finalCacheAll[sdk] = max(recentList.take(cacheLimit).maxOf { it.cpm } * filter.cpmRatio, filter.minCpm)
                continue
            }

            // When this sdk lacks history, all sdks' loads of the same type are used. The ceiling
            // is still stored under this sdk's id.
            val allCount = UnlockCrowdHelper.getInstance().adDao().countRecentByType(adGroup.adType, 0)
            AdLogUtil.log("type: ${adGroup.adType} 最近加载成功的数据有：$allCount 条", eventId)
            if (allCount >= cacheLimit) {
                val recentList = UnlockCrowdHelper.getInstance().adDao().queryRecentByType(
                    adGroup.adType, cacheLimit, 0
                )
                AdLogUtil.log("type: ${adGroup.adType} 最近加载成功的数据有：$recentList", eventId)
                //获取最大cpm
                val filter = adLoadState.filter
                finalCacheAll[sdk] = max(recentList.take(cacheLimit).maxOf { it.cpm } * filter.cpmRatio, filter.minCpm)
                continue
            }

            if (adLoadState.filter.extendEnabled) {
                AdLogUtil.log(
                    "开启了根据最近返回的广告扩展过滤, 需要根据最近返回的${adLoadState.filter.extendCount}条数据过滤",
                    eventId
                )
                // toMutableSet makes a new set, so adding the current type does not change the
                // configured extendTypes.
                val extendTypes = adLoadState.filter.extendTypes.toMutableSet()
                extendTypes.add(adGroup.adType)
                val extendSdkCount = UnlockCrowdHelper.getInstance().adDao().countRecentByTypes(
                    sdk, *extendTypes.toTypedArray(), status = 0
                )
                AdLogUtil.log("sdk： $sdk, $extendTypes 最近加载成功的数据有： $extendSdkCount 条", eventId)
                if (extendSdkCount >= adLoadState.filter.extendCount) {
                    val recentList = UnlockCrowdHelper.getInstance().adDao().queryRecentByTypes(
                        sdk, adLoadState.filter.extendCount, *extendTypes.toTypedArray()
                    )
                    AdLogUtil.log("sdk： $sdk, $extendTypes 最近加载成功的数据有：$recentList", eventId)
                    val filter = adLoadState.filter
                    finalCacheAll[sdk] =
                        max(recentList.take(filter.extendCount).maxOf { it.cpm } * filter.cpmRatio, filter.minCpm)
                } else {
                    val extendAllCount = UnlockCrowdHelper.getInstance().adDao().countRecentOfTypes(
                        0, *extendTypes.toTypedArray()
                    )
                    AdLogUtil.log("$extendTypes 最近加载成功的数据有： $extendAllCount 条", eventId)
                    if (extendAllCount >= adLoadState.filter.extendCount) {
                        val recentList = UnlockCrowdHelper.getInstance().adDao().queryRecentOfTypes(
                            adLoadState.filter.extendCount, *extendTypes.toTypedArray()
                        )
                        AdLogUtil.log("$extendTypes 最近加载成功的数据有：$recentList", eventId)
                        val filter = adLoadState.filter
                        finalCacheAll[sdk] =
                            max(recentList.take(filter.extendCount).maxOf { it.cpm } * filter.cpmRatio, filter.minCpm)
                    }
                }
            }
        }
        // An empty map is turned into null, so callers get null both when the feature is off and
        // when no sdk had enough history; generateRequestIds treats both alike.
        return if (finalCacheAll.isEmpty()) {
            null
        } else {
            finalCacheAll
        }
    }

    /**
     * 直接展示缓存
     * @param context Context
     * @param preloadRequest PreloadRequest 加载广告请求
     * @param adCustomId 日志事件id
     * @return AdWrapper?
     */
    suspend fun directShowCache(
        context: Context,
        preloadRequest: PreloadRequest,
        adCustomId: String,
        destroyedWhenStop: Set<Int>,
        requestPriority: Int
    ): AdWrapper? {

        // The start time is taken before prepareRequest so the no-plan report also carries it.
        val startTime = SystemClock.elapsedRealtime()
        // With no usable plan, a "only_show" report with no ad is sent and null is returned
        // without touching the cache.
        val cacheLoadPlan = prepareRequest(
            context,
            preloadRequest,
            3,
            adCustomId,
            destroyedWhenStop
        ) ?: let {
            //没有可以使用的加载策略
            AdLogUtil.log("statK11", adCustomId)
            AdStatReporter.report(
                ShowReport(
                    null,
                    preloadRequest,
                    "only_show",
                    startTime,
                    adCustomId
                )
            )
            return null
        }

        val cacheLoadingGroups = cacheLoadPlan.groups.sortedDescending()
        val cpm = cacheLoadPlan.minCpm
        // This shadows the parameter with the plan's merged unavailable sdks, which already
        // include the caller's ids plus the income-rule and configured blocks.
        val destroyedWhenStop = cacheLoadPlan.unavailableSdks

        val eventId = cacheLoadPlan.eventId

        val adCacheList: MutableList<AdWrapper> = mutableListOf()

        for (group in cacheLoadingGroups) {
            // One cached ad at or above the plan's minCpm is taken per type, and it inherits the
            // group's weight.
            val adWrapper = AdCache.getCached(group.adType, cpm, destroyedWhenStop, eventId)
            adWrapper?.weight = group.weight

            if (adWrapper != null) {
                adCacheList.add(adWrapper)
            }
        }

        // The best ad by AdWrapper's natural order is chosen and removed from the cache so it
        // cannot be handed out twice; the others stay cached.
        val finalAdWrapper = if (adCacheList.isEmpty()) {
            null
        } else {
            //取cpm最高的
            adCacheList.sortedDescending()[0].also {
                AdCache.remove(it.adTypeName, it, eventId)
            }
        }

        if (finalAdWrapper != null) {
            // otherMaxCpm is read after the removal and with no sdk exclusions, whereas doLoad and
            // loadAdSync pass the unavailable sdks.
            finalAdWrapper.otherMaxCpm = AdCache.otherMaxCpm(finalAdWrapper.adTypeName, emptySet())
            AdLogUtil.log(
                "aaa otherMaxCpm = ${finalAdWrapper.otherMaxCpm}, cpm = ${finalAdWrapper.cpm}",
                adCustomId
            )
            finalAdWrapper.posId = preloadRequest.posId
            // fresh = false marks the ad as coming from the cache, as opposed to the fresh = true
            // set on a newly loaded winner in doLoad.
            finalAdWrapper.fresh = false
            finalAdWrapper.startTime = cacheLoadPlan.startTime
            finalAdWrapper.eventId = adCustomId
        }
        AdLogUtil.log("statK1", adCustomId)
        // A report is sent either way, carrying null when no cached ad qualified.
        AdStatReporter.report(
            ShowReport(
                finalAdWrapper,
                preloadRequest,
                "only_show",
                cacheLoadPlan.startTime,
                adCustomId
            )
        )
        return finalAdWrapper
    }


    /**
     * 单次加载开始比价
     * @param adLoadState LoadState 单次加载状态信息
     */
    suspend fun doLoad(adLoadState: LoadState): LoadResult {

        // The highest cached cpm per type is gathered first so filterByCpm only requests units
        // that could beat the cache.
        val cachedCpmMap = mutableMapOf<String, Int>()
        //先获取缓存的cpm进行比较
        adLoadState.groups.forEach {
            val cpm = AdCache.maxCachedCpm(it.adType, adLoadState.unavailableSdks)
            cachedCpmMap[it.adType] = cpm
            AdLogUtil.log("${it.adType}当前缓存中的最大cpm为$cpm", adLoadState.eventId)
        }

        val adResultMap = generateRequestIds(adLoadState, cachedCpmMap)

        val hasFrozen = adResultMap.values.any { it.frozenIds.isNotEmpty() }
        if (hasFrozen) {
            AdStatReporter.report(
                FrozenReport(
                    adLoadState.groups.first().posId,
                    adResultMap
                )
            )
        }
        // Layers are set before the load task is created because NewAdLoadTask reads them from the
        // state.
        adLoadState.layers = adResultMap

        val loadedList: List<AdWrapper> = NewAdLoadTask(adLoadState).load()
        AdLogUtil.log("得到的广告和缓存中的广告开始比价，得到的广告：$loadedList", adLoadState.eventId)
        // The best loaded ad is taken out as the candidate; the rest stay in sortedList and end up
        // in the cache on every path that has a candidate.
        val sortedList = loadedList.sortedDescending().toMutableList()
        val adWrapper = if (sortedList.isNotEmpty()) sortedList.removeAt(0) else null

        var adWrapperRes: AdWrapper? = null

        when {
            // With nothing freshly loaded, the best cached ad across the plan's types is used and
            // removed from the cache; if the cache is empty too, the result stays null.
            adWrapper == null -> {
                //没有新拉取的广告，去缓存中取
                val cacheAdList =
                    AdCache.getCachedList(
                        adLoadState.groups.sortedDescending().map { it.adType },
                        adLoadState.unavailableSdks,
                        adLoadState.eventId
                    )

                if (cacheAdList.filterNotNull().isEmpty()) {
                    AdLogUtil.log("没有缓存", adLoadState.eventId)
                } else {
                    adWrapperRes = cacheAdList.filterNotNull().sortedDescending()[0].also {
                        it.fresh = false
                        it.startTime = adLoadState.startTime
                        it.posId = adLoadState.groups[0].posId
                        it.eventId = adLoadState.eventId
                        AdCache.remove(it.adTypeName, it, adLoadState.eventId)
                    }
                }
            }

            else -> {
                // A fresh candidate exists, so it competes with the best cached ad across the
                // plan's types.
                val cacheAdList =
                    AdCache.getCachedList(
                        adLoadState.groups.map { it.adType },
                        adLoadState.unavailableSdks,
                        adLoadState.eventId
                    )
                if (cacheAdList.filterNotNull().isEmpty()) {
                    //没有缓存的广告
                    cacheFrontRequests(adLoadState, sortedList)
                    // Records the winner for this type as cpm × 1000 + sdkType in the
                    // "ad_system_file" store; for example cpm 5 with sdkType 3 stores 5003.
                    KeyValueStore.put(
                        "sp_key_last_win_" + adWrapper.adTypeName,
                        adWrapper.cpm * 100 * 10 + adWrapper.sdkType,
                        "ad_system_file"
                    )
                    adWrapper.notifyWin()
                    adWrapper.fresh = true
                    adWrapperRes = adWrapper
                } else {

                    // The best cached ad is only read here; it is removed from the cache only if
                    // it wins.
                    val cacheAdWrapper = cacheAdList.filterNotNull().sortedDescending().toMutableList().removeAt(0)
                    val compareResult = adWrapper.compareTo(cacheAdWrapper)

                    // A negative compareTo means the fresh ad ranks below the cached one. The
                    // fresh ad is told it lost with code 1 and is put back at the front of
                    // sortedList, so it is cached along with the other runners-up.
                    if (compareResult < 0) {
                        //缓存的高，使用缓存的广告
                        AdCache.remove(cacheAdWrapper.adTypeName, cacheAdWrapper, adLoadState.eventId)

                        adWrapper.notifyLoss(1)
                        sortedList.add(0, adWrapper)
                        cacheFrontRequests(adLoadState, sortedList)

                        cacheAdWrapper.fresh = false
                        cacheAdWrapper.startTime = adLoadState.startTime
                        cacheAdWrapper.posId = adLoadState.groups[0].posId
                        cacheAdWrapper.eventId = adLoadState.eventId
                        adWrapperRes = cacheAdWrapper
                    } else {
                        // Ties also go to the fresh ad, because only a negative comparison picks
                        // the cache.
                        cacheFrontRequests(adLoadState, sortedList)
                        KeyValueStore.put(
                            "sp_key_last_win_" + adWrapper.adTypeName,
                            adWrapper.cpm * 100 * 10 + adWrapper.sdkType,
                            "ad_system_file"
                        )
                        adWrapper.notifyWin()
                        adWrapper.fresh = true

                        adWrapperRes = adWrapper
                    }
                }
            }
        }

        // Null gives Error(0). A winner below the placement's minCpm is put back into the cache
        // and reported as Error(-12346), even if notifyWin was already called. Otherwise
        // otherMaxCpm is filled from the remaining cache and Success is returned.
        return when {
            adWrapperRes == null -> {
                LoadResult.Error(0, "NO AD").also {
                    AdLogUtil.log("广告获取失败：${it.code}, ${it.msg}", adLoadState.eventId)
                }
            }

            adWrapperRes.cpm < adLoadState.minCpm -> {
                val msg = "广告获取成功，cpm = ${adWrapperRes.cpm}, 当前广告位要求的最小cpm= ${adLoadState.minCpm}"
                AdLogUtil.log(msg, adLoadState.eventId)
                AdCache.cache(adWrapperRes, "front_request", adLoadState.eventId)
                LoadResult.Error(-12346, "cpm is too low")
            }

            else -> {
                adWrapperRes.otherMaxCpm = AdCache.otherMaxCpm(adWrapperRes.adTypeName, adLoadState.unavailableSdks)
                AdLogUtil.log(
                    "ccc otherMaxCpm = ${adWrapperRes.otherMaxCpm}, cpm = ${adWrapperRes.cpm}",
                    adLoadState.eventId
                )
                LoadResult.Success(adWrapperRes).also {
                    AdLogUtil.log("广告获取成功： ${it.ad}", adLoadState.eventId)
                }
            }
        }
    }

    suspend fun loadAdSync(
        context: Context,
        adLoadState: PreloadRequest,
        adCustomId: String,
        destroyedWhenStop: Set<Int>,
        requestPriority: Int
    ): LoadResult {

        // The start time is taken before prepareRequest so the no-plan report also carries it.
        val startTime = SystemClock.elapsedRealtime()
        // With no usable plan, a "try_and_show" report with no ad is sent and an error is returned
        // before the cache is checked.
        val cacheLoadPlan = prepareRequest(
            context,
            adLoadState,
            1,
            adCustomId,
            destroyedWhenStop
        )
            ?: let {
                //没有可以使用的加载策略
                AdLogUtil.log("statK5", adCustomId)
                AdStatReporter.report(
                    ShowReport(
                        null,
                        adLoadState,
                        "try_and_show",
                        startTime,
                        adCustomId
                    )
                )
                return LoadResult.Error(0, "没有可以使用的加载策略").also {
                    AdLogUtil.log("没有可以使用的加载策略", adCustomId)
                }
            }

        //先检查缓存
        val cacheLoadingGroups = cacheLoadPlan.groups
        val cpm = cacheLoadPlan.minCpm
        val destroyedWhenStop = cacheLoadPlan.unavailableSdks
        val cacheLoadFilteredAdGroupList = cacheLoadingGroups.map {
            it.adType
        }
        // One slot per plan type is fetched; null slots are skipped in the scan below.
        val adResultCacheList =
            AdCache.getCachedList(cacheLoadFilteredAdGroupList, destroyedWhenStop, adCustomId)
        var adWrapper: AdWrapper? = null

        if (adResultCacheList.filterNotNull().isNotEmpty()) {
            // Cached items are checked in list order against the cache threshold of their own
            // group, read through cacheMinCpm with that group's groupName. A type that is not in
            // the plan gets Int.MAX_VALUE, so it can never qualify.
            for (item in adResultCacheList) {
                if (item != null) {
                    AdLogUtil.log("检查缓存: $item", adCustomId)
                    //判断这个广告类型在所在组中可直接使用缓存的最小cpm
                    val targetAdGroupName = item.adTypeName
                    val cacheLoadPlanItem = cacheLoadingGroups.find {
                        it.adType == targetAdGroupName
                    }
                    var adCacheLoadedMinCpm = 0
                    if (cacheLoadPlanItem != null) {
                        val cacheName = cacheLoadPlanItem.adType
                        val cacheNameItem = cacheLoadingGroups.find {
                            it.adType == cacheName
                        }
                        val cacheId = cacheNameItem?.groupName ?: ""
                        adCacheLoadedMinCpm = cacheLoadPlanItem.cacheMinCpm(cacheId)
                        AdLogUtil.log(
                            "${cacheLoadPlanItem.posId} 的 ${cacheLoadPlanItem.adType} 在${cacheId}组中可直接使用缓存的最小cpm为: $adCacheLoadedMinCpm",
                            adCustomId
                        )
                    } else {
                        AdLogUtil.log("${item.adTypeName}未获取到直接使用缓存的cpm配置，不支持使用缓存", adCustomId)
                        adCacheLoadedMinCpm = Int.MAX_VALUE
                    }


                    // The first item that meets its threshold opens the cache, but the ad used is
                    // the best cached item overall whose cpm reaches the plan's minCpm, which may
                    // be a different item. The loop stops here even when no item reaches minCpm,
                    // and loading then proceeds.
                    if (item.cpm >= adCacheLoadedMinCpm) {
                        val adResultCache =
                            adResultCacheList.filterNotNull().sortedDescending().firstOrNull { cache ->
                                cache.cpm >= cpm
                            }

                        if (adResultCache != null) {
                            AdLogUtil.log("使用缓存", adCustomId)
                            AdCache.remove(adResultCache.adTypeName, adResultCache, adCustomId)
                            adResultCache.otherMaxCpm = AdCache.otherMaxCpm(
                                adResultCache.adTypeName,
                                destroyedWhenStop
                            )
                            AdLogUtil.log(
                                "bbb otherMaxCpm = ${adResultCache.otherMaxCpm}, cpm = ${adResultCache.cpm}",
                                adCustomId
                            )
                            adWrapper = adResultCache
                        }
                        break
                    }
                }
            }
        } else {
            AdLogUtil.log("没有适合条件的缓存", adCustomId)
        }
        // A cache hit is reported and returned without any network load.
        if (adWrapper != null) {
            adWrapper.startTime = cacheLoadPlan.startTime
            adWrapper.posId = adLoadState.posId
            adWrapper.eventId = adCustomId
            adWrapper.fresh = false
            AdLogUtil.log("使用缓存: $adWrapper", adCustomId)
            AdLogUtil.log("statK2", adCustomId)
            AdStatReporter.report(
                ShowReport(
                    adWrapper,
                    adLoadState,
                    "try_and_show",
                    cacheLoadPlan.startTime,
                    adCustomId
                )
            )
            return LoadResult.Success(adWrapper)
        }

        //没有可用的缓存，开始加载
        AdLogUtil.log("开始加载广告,doLoad", adCustomId)
        // With no usable cache, doLoad runs the full load and comparison, and the outcome is
        // reported with the ad or with null.
        val loadResult = doLoad(cacheLoadPlan)
        if (loadResult is LoadResult.Success) {
            AdLogUtil.log("statK3", adCustomId)
            AdStatReporter.report(
                ShowReport(
                    loadResult.ad,
                    adLoadState,
                    "try_and_show",
                    cacheLoadPlan.startTime,
                    adCustomId
                )
            )
        } else {
            AdLogUtil.log("statK4", adCustomId)
            AdStatReporter.report(
                ShowReport(
                    null,
                    adLoadState,
                    "try_and_show",
                    cacheLoadPlan.startTime,
                    adCustomId
                )
            )
        }

        return loadResult
    }

    /**
     * 生成每个广告类型本次请求的广告id
     * @param adLoadState LoadState
     * @param cachedCpmMap 每个广告类型缓存中的最大cpm
     * @return 广告类型对应的请求结果
     */
    suspend fun generateRequestIds(
        adLoadState: LoadState,
        cachedCpmMap: Map<String, Int>
    ): Map<String, AdGroupResult> {
        // The GroupRequest for each group is chosen by its groupName, falling back to one built
        // from an empty JSON object. This list keeps the same index order as groups and
        // groupInfos.
        val adGroupCpm = adLoadState.groups.map { adGroup ->
            adGroup.groupRequests.getOrDefault(adGroup.groupName, GroupRequest(JSONObject()))
        }

        val adGroupCpmIds = mutableMapOf<String, RequestIds>()

        adGroupCpm.forEachIndexed { i, item ->
            val requestIds = mutableSetOf<Int>()
            val filterCache = mutableSetOf<Int>()

            val requestType = item.loadType
            AdLogUtil.log(
                "${adLoadState.groups[i].posId} ${adLoadState.groups[i].adType} 的前台加载类型是:$requestType",
                adLoadState.eventId
            )
            // "direct" restricts cpms to the filter's directIds and "normal" to the group info's
            // normalIds for this type. "auto" puts those normalIds aside as a fallback and leaves
            // the first pass unrestricted. Any other loadType leaves both sets empty, which
            // filterByCpm treats as unrestricted.
            when (requestType) {
                "direct" -> {
                    requestIds.addAll(item.filter.directIds)
                }

                "normal" -> {
                    requestIds.addAll(
                        adLoadState.groupInfos[i].normalIds.getOrDefault(adLoadState.groups[i].adType, emptySet())
                    )
                }

                "auto" -> {
                    filterCache.addAll(
                        adLoadState.groupInfos[i].normalIds.getOrDefault(adLoadState.groups[i].adType, emptySet())
                    )
                }
            }

            // The third argument is read back as autoIds, the fallback set; only "auto" keeps a
            // non-empty one.
            adGroupCpmIds[adLoadState.groups[i].adType] =
                if ("auto" == item.loadType) {
                    RequestIds(item.loadType, requestIds, filterCache)
                } else {
                    RequestIds(item.loadType, requestIds, emptySet())
                }
        }

        for ((type, item) in adGroupCpmIds) {
            AdLogUtil.log(
                "${adLoadState.groups[0].posId} 本次需要加载的${type}的cpm有: $item",
                adLoadState.eventId
            )
        }

        // Builds one result per type; if two groups share a type, the later entry replaces the
        // earlier one in the map.
        return adLoadState.groups.associate { group ->
            val type = group.adType
            val adGroupItems = AdRuntime.groupStore.load(group.groupName, type)
            // When the store has no items for this type, an empty result is returned without cpm,
            // recent or frozen filtering.
            if (adGroupItems.isEmpty()) {
                AdLogUtil.log("${group.groupName}组没有${group.adType}广告的id", adLoadState.eventId)
                type to AdGroupResult(adGroupItems, group.groupName)
            } else {
                val requestIds = adGroupCpmIds.getOrDefault(group.adType, RequestIds.DEFAULT)
                var filteredItems = filterByCpm(requestIds.normalIds, adGroupItems, cachedCpmMap, group, adLoadState)
                // Ceilings are computed only for the sdks still present after the first cpm pass.
                val filterCpm = calcFilterByRecent(
                    adGroupCpm[adLoadState.groups.indexOf(group)],
                    group,
                    filteredItems.map { it.sdkId }.toSet(),
                    adLoadState.eventId
                )
                // With no ceilings, an "auto" type is filtered again from the full stored list
                // using its fallback normal ids, replacing the first-pass result.
                if (filterCpm == null) {
                    if ("auto" == requestIds.loadType) {
                        AdLogUtil.log(
                            "没有根据最近返回的广告计算出过滤的cpm，且当前是auto，则替换为normal组请求",
                            adLoadState.eventId
                        )
                        filteredItems = filterByCpm(requestIds.autoIds, adGroupItems, cachedCpmMap, group, adLoadState)
                    }
                } else if (filterCpm.isNotEmpty()) {
                    AdLogUtil.log(
                        "需要根据最近返回的广告再次过滤cpm, 需要过滤的最大cpm为：$filterCpm",
                        adLoadState.eventId
                    )
                    // Items above their sdk's ceiling are dropped; sdks without an entry get
                    // Int.MAX_VALUE as a float, so they are not limited. Example: with ceiling {7:
                    // 45f}, an sdk-7 item at cpm 50 is dropped and one at 40 is kept.
                    filteredItems = filteredItems.filter {
                        it.cpm <= filterCpm.getOrDefault(it.sdkId, Int.MAX_VALUE.toFloat())
                    }
                }

                // Expired suspensions are cleared before the frozen ids are read, as in
                // queryGroups, and each frozen item is moved into the frozen list.
                UnlockCrowdHelper.getInstance().adDao().removeExpiredSuspendabilities()
                val frozenList = UnlockCrowdHelper.getInstance().adDao().queryFrozenIds()
                AdLogUtil.log("当前被冻结的id有: $frozenList", adLoadState.eventId)
                val filterFrozen = arrayListOf<FrozenId>()
                if (frozenList.isNotEmpty()) {
                    AdLogUtil.log("过滤被冻结的id", adLoadState.eventId)
                    val unfrozenGroups = arrayListOf<AdGroupItem>()
                    for (item in filteredItems) {
                        val freeze = frozenList.firstOrNull { freeze -> freeze.adId == item.adId }
                        if (freeze != null) {
                            filterFrozen.add(freeze)
                        } else {
                            unfrozenGroups.add(item)
                        }
                    }
                    filteredItems = unfrozenGroups
                }
                // Unlike queryGroups, items are ordered explicitly by cpm, highest first. The
                // frozen records and ceilings travel with the result.
                type to AdGroupResult(
                    filteredItems.sortedByDescending { it.cpm },
                    group.groupName,
                    filterFrozen,
                    filterCpm
                )
            }
        }
    }


    /**
     * 预加载广告
     * @param context Context
     * @param preloadRequest PreloadRequest 广告配置
     * @param eventId 日志事件id
     * @return 本次需要加载的广告类型
     */
    suspend fun preLoadAdAsync(
        context: Context,
        preloadRequest: PreloadRequest,
        eventId: String,
        type: Int
    ): List<String> {
        // When caching is turned off by a max count of zero or less, no plan is built and no types
        // are returned.
        if (AdRuntime.config.cacheConfig.maxCount <= 0) {
            AdLogUtil.log(
                "当前配置的最大缓存个数为${AdRuntime.config.cacheConfig.maxCount}, 本次单独请求不执行",
                eventId
            )
            return mutableListOf()
        }

        // Preloads pass no extra blocked sdks, so only the income-rule and configured blocks
        // apply.
        val loadPlan = prepareRequest(
            context,
            preloadRequest,
            2,
            eventId,
            emptySet()
        ) ?: return mutableListOf()
        // The load runs on AdStatReporter's scope, so this returns the planned types without
        // waiting for any ad to load.
        AdStatReporter.scope.launch(Dispatchers.Default) {
            preloadCache(loadPlan)
        }
        val data = mutableListOf<String>()
        for (item in loadPlan.groups) {
            data.add(item.adType)
        }
        return data
    }
}
