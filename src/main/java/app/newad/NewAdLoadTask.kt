/*
 * Runs one ad request. It builds load tasks from the request's layers, its ad groups and, when
 * enabled, a bidding SDK, and runs them on a coroutine scope while collecting the returned ads.
 * Layer tasks wait in a queue that loadNext drains, highest cpm first, under a concurrency cap.
 * Group and bidding tasks all start at once. When a bidding ad's cpm beats the next queued floor,
 * finishBidding hands the collected ads to the suspended load() caller for a front request, or to
 * the cache otherwise.
 */
package app.newad

import ad.loader.AdLoadParam
import adcache.AdCache
import adcache.AdCacheCenter
import adcache.AdStatReporter
import adconfig.AdRuntime
import adlog.AdLogUtil
import adnaming.AdKeyFormatter
import adreport.CpmReport
import adreport.StatReport
import adunit.AdWrapper
import android.os.SystemClock
import coroutine.JobFactory
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

/**
 * Holds the state of one request. The lists below are shared with coroutines launched on this
 * object, so most of them are concurrent collections or volatile fields.
 */
class NewAdLoadTask(val config: LoadState) {
    val logTag = config.eventId
    val scope = CoroutineScope(JobFactory.create() + Dispatchers.Default)
    /**
     * Set by load() and cleared after one delivery or on cancellation. While it is null,
     * deliverResult sends ads to the cache.
     */
    var continuation: Continuation<List<AdWrapper>>? = null
    /**
     * Request types 1 and 2 are front requests and all others are back requests. This choice sets
     * the limits, the cache tag and how finishBidding ends.
     */
    val isFront = config.requestType == 2 || config.requestType == 1

    /**
     * A pair of concurrency and max count. loadNext uses only the first value as its cap on
     * running tasks; the second is only logged.
     */
    val limits = if (isFront) {
        AdRuntime.settings.loadLimit.frontConcurrency to AdRuntime.settings.loadLimit.frontMaxCount
    } else {
        AdRuntime.settings.loadLimit.backConcurrency to AdRuntime.settings.loadLimit.backMaxCount
    }

    var startTime: Long = 0
    var costTime: Long = 0

    /**
     * True when there are no layers or when every layer's item list is empty. reduce cannot throw
     * here because the map was checked non-empty first.
     */
    val noLayers = if (config.layers.isNotEmpty()) {
        config.layers.map { it.value.items }.reduce { acc, list -> acc + list }.isEmpty()
    } else {
        true
    }.also {
        if (it) {
            AdLogUtil.e("没有分层广告", logTag)
        }
    }

    /**
     * Starts equal to noLayers. reportBackStat reports only while this and noTasks are both true.
     */
    @Volatile
    var lastEmpty = noLayers

    /**
     * The queue of layer tasks, which is only taken from inside the synchronized loadNext.
     */
    val pending = ArrayList<LoadTask>()
    val running = CopyOnWriteArrayList<LoadTask>()
    val ads = ArrayList<AdCandidate>()
    /**
     * loadedAds and biddingAds collect ads until finishBidding copies and clears both lists
     * together.
     */
    val loadedAds = CopyOnWriteArrayList<AdWrapper>()
    val biddingAds = CopyOnWriteArrayList<AdWrapper>()
    val errorCodes = ConcurrentHashMap<Int, ConcurrentHashMap<Int, Int>>()
    val loadCount = AtomicInteger(0)
    val totalCount = AtomicInteger(0)
    /**
     * Clearing canStart stops loadNext from taking further queued tasks.
     */
    @Volatile
    var canStart = true
    @Volatile
    var biddingStarted = false
    /**
     * True when the group and bidding lists were both empty at construction. The layer queue is
     * not counted.
     */
    @Volatile
    var noTasks = false
    val layerCount: Int
    val normalTasks = ArrayList<LoadTask>()
    val biddingTasks = ArrayList<LoadTask>()

    init {
        val layers = (if (config.layers.isEmpty()) {
            emptyList()
        } else {
            // Sorting by cpm in descending order makes removeAt(0) in loadNext take the highest
            // remaining cpm. For example, items at 80, 30 and 50 queue as 80, 50, 30.
            config.layers.flatMap { it.value.items }.sortedByDescending { it.cpm }
        })
        layerCount = layers.size
        pending += layers.map {
            AdLoadParam(
                config.context,
                sdk = it.sdkId,
                adTypeName = it.group,
                adPos = config.groups[0].posId,
                group = "normal",
                id = it.adId,
                enabled = true
            ).apply {
                width = it.width
                cpm = it.cpm
                isCacheTask = isFront
                logTag = this@NewAdLoadTask.logTag
                startTime = config.startTime
                token = config.token
            }.let { LoadTask(it, logTag) }
        }
        // config.groups must hold at least one entry, because groups[0] supplies the layer
        // position and reduce throws on an empty list.
        normalTasks += config.groups.map { group ->
            AdRuntime.itemStore.getItems(group.adType, config.unavailableSdks).map {
                AdLoadParam(
                    config.context,
                    sdk = it.sdkId,
                    adTypeName = it.group,
                    adPos = group.posId,
                    group = "normal",
                    id = it.adId,
                    enabled = true
                ).apply {
                    width = it.width
                    cpm = it.cpm
                    isCacheTask = isFront
                    logTag = this@NewAdLoadTask.logTag
                    startTime = config.startTime
                    token = config.token
                }.let { LoadTask(it, logTag) }
            }
        }.reduce { acc, list -> acc + list }
        AdLogUtil.e("本次是前台请求吗？$isFront${limits.first}${limits.second}" +
                "， requestType: ${config.requestType}", logTag)
        // Bidding tasks are built only when the setting is on and sdk 1 is not in unavailableSdks.
        if (AdRuntime.settings.sdk.gromore.enabled && !config.unavailableSdks.contains(1)) {
            biddingTasks += config.groups.map { group ->
                AdRuntime.itemStore.getItemsByType("bidding", group.adType)
                    .filter { it.sdkId == 1 }
                    .map {
                        AdLoadParam(
                            config.context,
                            sdk = 100,
                            adTypeName = it.group,
                            adPos = group.posId,
                            group = "bidding",
                            id = it.adId,
                            enabled = true
                        ).apply {
                            width = it.width
                            cpm = it.cpm
                            isCacheTask = isFront
                            logTag = this@NewAdLoadTask.logTag
                            startTime = config.startTime
                            token = config.token
                        }.let { LoadTask(it, logTag) }
                    }
            }.reduce { acc, list -> acc + list }
        }
        totalCount.set(normalTasks.size + biddingTasks.size)
        if (totalCount.get() == 0) {
            noTasks = true
        }
    }

    /**
     * Unlike noTasks, this check also counts the layer queue, so a request with only layer tasks
     * still runs.
     */
    fun hasNoTasks(): Boolean {
        val hasNoTasks = pending.isEmpty() && normalTasks.isEmpty() && biddingTasks.isEmpty()
        if (hasNoTasks) {
            AdLogUtil.e("没有可以请求的广告", logTag)
        }
        return hasNoTasks
    }

    /**
     * Shares this object's lock with loadNext, so draining the lists cannot interleave with queue
     * scheduling. Calling this from inside loadNext works because the lock is reentrant.
     */
    @Synchronized
    fun finishBidding() {
        // Only the first call for a front request delivers to the caller. Back requests and later
        // calls send the ads to the cache.
        if (biddingStarted || !isFront) {
            reportAds(loadedAds + biddingAds)
            loadedAds.clear()
            biddingAds.clear()
        } else {
            AdLogUtil.e("fzp-> bidding", logTag)
            biddingStarted = true
            val ads = loadedAds + biddingAds
            loadedAds.clear()
            biddingAds.clear()
            reportFrontStat()
            deliverResult(ads)
            reportBestCpm()
        }
    }

    /**
     * For each layer that has a map of sdk to best price, reports the highest-cpm candidate of
     * that layer and sdk alongside that price. Layers without prices are skipped.
     */
    fun reportBestCpm() {
        if (ads.isEmpty() || config.layers.isEmpty()) {
            return
        }

        config.layers.forEach { (posType, group) ->
            val bestMap = group.prices
            if (bestMap.isNullOrEmpty()) {
                return@forEach
            }

            bestMap.forEach { (sdk, bestOnSdk) ->
                ads.toList().filter {
                    it.group == posType && it.sdk == sdk
                }.maxByOrNull {
                    it.cpm
                }?.also { best ->
                    AdStatReporter.report(
                        CpmReport(
                            AdKeyFormatter.sdkName(sdk),
                            best.cpm,
                            bestOnSdk,
                            posType,
                            config.groups[0].posId,
                            best.id
                        )
                    )
                }
            }
        }
    }

    fun reportFrontStat() {
        // Measures the time since load() or startLoad() set startTime.
        costTime = SystemClock.elapsedRealtime() - startTime
        // Only the outer map is copied, so the report gets a fixed set of keys.
        val errCodes = ConcurrentHashMap<Int, ConcurrentHashMap<Int, Int>>()
        errCodes.putAll(errorCodes)
        val adPos = config.groups[0].posId
        val groupNames = config.groups.joinToString(",") { it.adType }
        val token = config.token
        for (entry in errCodes) {
            AdLogUtil.e("statTry errorCodes: ${entry.key} : ${entry.value}", logTag)
        }
        AdStatReporter.report(
            StatReport(
                "front_try",
                costTime,
                adPos,
                groupNames,
                token,
                errCodes
            )
        )
    }

    /**
     * Reports only for a back request that had no group or bidding tasks and still has lastEmpty
     * set. The position and type fields are sent empty.
     */
    fun reportBackStat() {
        if (!isFront && noTasks && lastEmpty) {
            costTime = SystemClock.elapsedRealtime() - startTime
            AdStatReporter.report(
                StatReport(
                    "",
                    costTime,
                    "",
                    config.groups.joinToString(",") { it.adType },
                    config.token,
                    errorCodes.toMap().also {
                        for (entry in it) {
                            AdLogUtil.e("statTry errorCodes: ${entry.key} : ${entry.value}", logTag)
                        }
                    }
                )
            )
        }
    }

    fun reportRequest(ad: AdWrapper) {
        AdCache.cache(ad, if (isFront) "front_request" else "back_request", logTag)
    }

    fun reportAds(ads: List<AdWrapper>) {
        ads.forEach {
            AdCache.cache(it, if (isFront) "front_request" else "back_request", logTag)
        }
    }

    /**
     * Fills free slots one task per recursive call, so the recursion is no deeper than the
     * concurrency cap.
     */
    @Synchronized
    fun loadNext() {
        if (running.size >=
            limits.first || pending.isEmpty() || !canStart || biddingStarted
        ) {
            return
        }
        val task = try {
            pending.removeAt(0)
        } catch (e: Exception) {
            null
        } ?: return

        // Uses -100 when no bidding ad exists, so any floor above -100 lets the task run.
        val bestCpm = biddingAds.maxOfOrNull {
            it.biddingCpm
        } ?: -100

        AdLogUtil.e("${task.group}${task.adPos}${task.cpmFloor}}, 当前已有bidding广告的最大cpm: $bestCpm", logTag)
        // Example: a bidding ad at 50 against a floor of 30 gives 50 > 30. The queue stops, the
        // dequeued task is dropped and finishBidding runs. With a floor of 60, the task runs
        // instead.
        if (bestCpm > task.cpmFloor) {
            AdLogUtil.e("$biddingStarted", logTag)
            if (!biddingStarted) {
                finishBidding()
            }
            return
        }
        running += task
        scope.launch(Dispatchers.IO) { task.load(this@NewAdLoadTask) }
        loadNext()
    }

    /**
     * Reloads only for sdks whose interval in settings is positive. The interval is in minutes, so
     * 5 becomes a delay of 300000 ms. The reload runs in the cache center's scope, so cancelling
     * this object's scope does not stop it.
     */
    fun scheduleReload(
        id: String,
        sdk: Int,
        code: Int,
        type: String
    ) {
        val interval = AdRuntime.settings.reload.intervals[sdk] ?: 0
        if (interval > 0) {
            AdLogUtil.e("$id, sdk: $sdk$interval", logTag)
            AdCacheCenter.scope.launch(Dispatchers.IO) {
                AdCacheCenter.reloadAfter(id, sdk, code, type, interval * 60 * 1000L)
            }
        }
    }

    /**
     * Suspends until deliverResult resumes it; with no tasks at all it returns an empty list at
     * once. Bidding and group tasks start in parallel, and the layer queue starts through loadNext
     * after the group tasks are launched.
     */
    suspend fun load() = suspendCancellableCoroutine<List<AdWrapper>> cont@{
        if (hasNoTasks()) {
            it.resume(ArrayList())
            return@cont
        }
        continuation = it
        // A caller that stops waiting leaves the ads to the cache.
        it.invokeOnCancellation { continuation = null }
        // Reset so that this run can deliver again.
        biddingStarted = false
        startTime = SystemClock.elapsedRealtime()
        scope.launch {
            launch(Dispatchers.IO) { loadBiddingAds() }
            launch(Dispatchers.IO) {
                loadTasks(normalTasks)
                loadNext()
            }
        }
    }

    /**
     * Starts the same way as load() but with no waiting caller, so deliverResult sends the ads to
     * the cache.
     */
    fun startLoad() {
        if (hasNoTasks()) {
            return
        }
        biddingStarted = false
        startTime = SystemClock.elapsedRealtime()
        scope.launch {
            launch(Dispatchers.IO) { loadBiddingAds() }
            launch(Dispatchers.IO) {
                loadTasks(normalTasks)
                loadNext()
            }
        }
    }

    /**
     * Launches every task at once with no concurrency cap, unlike the queue in loadNext.
     */
    fun loadTasks(tasks: List<LoadTask>) {
        if (tasks.isEmpty()) {
            return
        }
        tasks.forEach { task ->
            scope.launch(Dispatchers.IO) { task.load(this@NewAdLoadTask) }
        }
    }

    /**
     * Resumes the caller at most once and then clears the continuation, so later results go to the
     * cache. Exceptions thrown by resume are ignored.
     */
    fun deliverResult(ads: List<AdWrapper>) {
        AdLogUtil.e("resume, ${continuation == null}", logTag)
        continuation?.let {
            try {
                it.resume(ads)
            } catch (e: Exception) {
            }
            continuation = null
        } ?: run {
            reportAds(ads)
        }
    }

    /**
     * Gives each bidding task a starting cpm before launch. It uses the configured default (or 0)
     * when the id has no recorded show cpm. Otherwise it scales the last show cpm by the rule and
     * clamps it, or uses 0 when there is no rule.
     */
    suspend fun loadBiddingAds() {
        AdLogUtil.e("开始加载gromore广告，共有${biddingTasks.size}", logTag)
        if (biddingTasks.isEmpty()) return
        // init bidding cpm
        biddingTasks.forEach {
            val lastShowCpm = AdCacheCenter.instance().showRecords().lastShowCpm(it.id)
            AdLogUtil.e("gromore ${it.id} last show cpm = $lastShowCpm", logTag)
            val defCpm = if (lastShowCpm == null) {
                AdRuntime.settings.sdk.gromore.defaultCpm.getOrDefault(it.id, 0)
            } else {
                val rule = AdRuntime.settings.sdk.gromore.cpmRules[it.id]
                if (rule != null) {
                    // rule.first is the scale factor, rule.third the lower bound and rule.second
                    // the upper bound. Example with rule (1.2, 500, 100): a last cpm of 300 gives
                    // 360, which is kept; 50 gives 60, which is raised to 100; 450 gives 540,
                    // which is cut to 500.
                    val newCpm = (rule.first * lastShowCpm).toInt()
                    minOf(maxOf(newCpm, rule.third), rule.second)
                } else {
                    0
                }
            }
            it.param.cpm = defCpm
        }
        loadTasks(biddingTasks)
    }
}
