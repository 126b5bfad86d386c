/*
 * Serves as the app-side ad service that the ad layer calls into: it maps placement names to ad
 * types, maps ad types to per-platform slot ids, sends statistics for shows and clicks, gates ads
 * on VIP state and process, and decides repeat-install blocking. loadPlacements builds its
 * placement table only while StateHolder.cache is null and stores it there, and getPlatformIds
 * turns each rule's type name into candidate platform slots. Show and click reporting derive an
 * event key from the wrapper's sdk, bidding flag, bid level and cache origin, then pass it through
 * reportEvent under the "hierarchy" category. VIP decisions read GlobalConfig.INSTANCE's JSON
 * together with VipManager.
 */
package velmetro;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.galneto.cleaner.application.ClearApplication;
import com.ludashi.ad.launchapp.LaunchAppManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import adcore.AdService;
import adinit.AdInit;
import adnaming.AdKeyFormatter;
import adplacement.PlacementConfig;
import adplacement.PlatformId;
import adreport.AdEventData;
import adunit.AdWrapper;
import adunit.FeedAdInfo;
import adutil.AdUtil;
import app.startup.StateHolder;
import appcontext.AdSize;
import devicestate.DeviceState;
import installguard.InstallGuard;
import keyvaluestore.KeyValueStore;
import logging.Logger;
import statistics.StatEvent;
import statistics.StatisticsManager;
import toastwidget.ToastWindow;
import vipcontrol.VipManager;

import org.json.JSONObject;

public final class AdHandler implements AdService {

    @Override
    public final void showPopupAd(AdWrapper adWrapper) {
        // Only feed-type wrappers can produce a popup; any other AdWrapper, or null (instanceof is
        // false for null), does nothing.
        if (adWrapper instanceof FeedAdInfo) {
            final VipManager vipManager = VipManager.instance;
            // Both the static enabled switch and the instance check must pass, otherwise no window
            // is built.
            if (VipManager.enabled && vipManager.isVipEnabledForAd()) {
                Activity context = DeviceState.currentActivity();
                // A missing foreground activity fails here with NullPointerException rather than
                // later inside ToastWindow.
                Objects.requireNonNull(context);
                new ToastWindow(context);
                Activity currentActivity =  DeviceState.currentActivity();
                // The window that is shown is built from a second lookup of the current activity.
                new ToastWindow(currentActivity).show();
            }
        }
    }

    @Override
    public final boolean isGeneralBannerAd(String str) {
        // Four placement names count as general banners; TextUtils.equals accepts null, so a null
        // name returns false.
        return TextUtils.equals(str, "general_banner_ad") || TextUtils.equals(str, "general_banner_ad_1") || TextUtils.equals(str, "general_pos_ad") || TextUtils.equals(str, "general_post_ad");
    }

    @Override
    public final boolean isLockScreenBanner(String str) {
        // A null name returns false rather than throwing.
        return TextUtils.equals("lock_screen_banner", str);
    }

    @Override
    public final boolean isMainProcess() {
        return ClearApplication.isMainProcess();
    }

    @Override
    public final List<PlatformId> getPlatformIds(String str) {
        // A new mutable list is returned on each call; a null, empty or unrecognised type yields
        // an empty list, never null.
        ArrayList arrayList = new ArrayList();
        if (!TextUtils.isEmpty(str)) {
            switch (str) {
                case "feed":
                    // Each PlatformId pairs a numeric platform code with a slot id, and the order
                    // of adds is the order returned, so "feed" gives codes 1, 2, 4 in that order.
                    arrayList.add(new PlatformId(1, "FEED_SLOT_ID_1"));
                    arrayList.add(new PlatformId(2, "FEED_SLOT_ID_2"));
                    arrayList.add(new PlatformId(4, "FEED_SLOT_ID_4"));
                    break;
                case "full_screen_video_ad":
                    // Platform 1 gets an empty slot id here and in "stream", but the entry is
                    // still added, so the list length does not depend on the id.
                    arrayList.add(new PlatformId(1, ""));
                    arrayList.add(new PlatformId(4, "FULL_SCREEN_VIDEO_SLOT_ID_4"));
                    break;
                case "interstitial":
                    arrayList.add(new PlatformId(1, "INTERSTITIAL_SLOT_ID_1"));
                    arrayList.add(new PlatformId(2, "INTERSTITIAL_SLOT_ID_2"));
                    arrayList.add(new PlatformId(4, "INTERSTITIAL_SLOT_ID_4"));
                    break;
                case "small_feed":
                    arrayList.add(new PlatformId(1, "SMALL_FEED_SLOT_ID_1"));
                    arrayList.add(new PlatformId(2, "SMALL_FEED_SLOT_ID_2"));
                    arrayList.add(new PlatformId(4, "SMALL_FEED_SLOT_ID_4"));
                    break;
                case "full_screen_interstitial":
                    arrayList.add(new PlatformId(1, "FULL_SCREEN_INTERSTITIAL_SLOT_ID_1"));
                    arrayList.add(new PlatformId(2, "FULL_SCREEN_INTERSTITIAL_SLOT_ID_2"));
                    // Platform 4 for this type uses INTERSTITIAL_SLOT_ID_4, the same slot as plain
                    // "interstitial".
                    arrayList.add(new PlatformId(4, "INTERSTITIAL_SLOT_ID_4"));
                    break;
                case "splash":
                    // Splash lists platforms 1 and 2 only.
                    arrayList.add(new PlatformId(1, "SPLASH_SLOT_ID_1"));
                    arrayList.add(new PlatformId(2, "SPLASH_SLOT_ID_2"));
                    break;
                case "stream":
                    arrayList.add(new PlatformId(1, ""));
                    arrayList.add(new PlatformId(2, ""));
                    break;
                case "reward_video":
                    arrayList.add(new PlatformId(1, "REWARD_VIDEO_SLOT_ID_1"));
                    arrayList.add(new PlatformId(2, "REWARD_VIDEO_SLOT_ID_2"));
                    arrayList.add(new PlatformId(4, "REWARD_VIDEO_SLOT_ID_4"));
                    break;
                default:
                    break;
            }
        }
        return arrayList;
    }

    @Override
    public final void checkRepeatInstall(boolean checkLaunchApp) {
        // The launch-app check is handed to LaunchAppManager's executor, so this method does not
        // wait for it, and it runs only when the manager is enabled.
        if (checkLaunchApp) {
            final LaunchAppManager launchAppManager = LaunchAppManager.Holder.instance;
            if (launchAppManager.enabled) {
                launchAppManager.executor.execute(launchAppManager.checkTask);
            }
        }
        final InstallGuard installGuard = InstallGuard.Holder.instance;
        // Reads the same stored install time as getInstallTime, -1 when never written.
        long installTime = KeyValueStore.getLong("indtalled_time", -1L, null);
        boolean blockRepeat = false;
        // With the guard off the method only logs and changes no state.
        if (installGuard.repeatGuardEnabled) {
            // Three checks run in order, and each logs its reason and leaves blockRepeat false:
            // still inside newUserWindowMs since install, no daily installs left, or less than
            // intervalMs since lastInstallTime. Only when all three pass is blocking set; for
            // example, a window of 86400000 ms and an install one hour ago stops at the first
            // branch.
            if (System.currentTimeMillis() - installTime < installGuard.newUserWindowMs) {
                Logger.log("app_repeat_install", "还在新用户屏蔽时间内");
            } else if (installGuard.dailyInstallsLeft <= 0) {
                Logger.log("app_repeat_install", "今日安装次数用完了");
            } else if (System.currentTimeMillis() - installGuard.lastInstallTime < installGuard.intervalMs) {
                Logger.log("app_repeat_install", "还在间隔时间内");
            } else {
                blockRepeat = true;
            }
            if (blockRepeat) {
                // setRepeatBlocked(true) is the only state change; both paths return, so the log
                // below runs only when the guard is disabled.
                installGuard.setRepeatBlocked(true);
                return;
            }
            return;
        }
        Logger.log("app_repeat_install", "开关没打开");
    }

    @Override
    public final void reportShow(AdWrapper adWrapper) {
        // A null wrapper or one flagged skipReport sends nothing.
        if (adWrapper != null && !adWrapper.skipReport) {
            Locale locale;
            String str;
            Object[] objArr;
            // sdk 100 uses its own key family: the type name comes from the normalized adSlot
            // instead of sdk, and rank is left out.
            if (adWrapper.sdk == 100) {
                locale = Locale.getDefault();
                if (!adWrapper.fromCache) {
                    str = "%s_%s_%d_direct_show_gm";
                } else {
                    str = "%s_%s_%d_cache_show_gm";
                }
                objArr = new Object[]{adWrapper.placement, AdKeyFormatter.typeName(AdUtil.normalize(adWrapper.adSlot)), adWrapper.sequence};
            } else if (adWrapper.bidding) {
                locale = Locale.getDefault();
                int bidLevel = adWrapper.bidLevel;
                // levels 1-3 are second-round requests, 4 is the reward second round
                if (bidLevel == 1 || bidLevel == 2 || bidLevel == 3) {
                    if (!adWrapper.fromCache) {
                        str = "%s_%s_%d_direct_show_second_bidding";
                    } else {
                        str = "%s_%s_%d_cache_show_second_bidding";
                    }
                } else if (bidLevel == 4) {
                    if (!adWrapper.fromCache) {
                        str = "%s_%s_%d_direct_show_rewardsecond_bidding";
                    } else {
                        str = "%s_%s_%d_cache_show_rewardsecond_bidding";
                    }
                } else if (!adWrapper.fromCache) {
                    str = "%s_%s_%d_direct_show_bidding";
                } else {
                    str = "%s_%s_%d_cache_show_bidding";
                }
                objArr = new Object[]{adWrapper.placement, AdKeyFormatter.typeName(adWrapper.sdk), adWrapper.sequence};
            } else {
                locale = Locale.getDefault();
                int bidLevel = adWrapper.bidLevel;
                // Non-bidding keys add rank as a fourth field; for example, placement P, type name
                // T, rank R, sequence 2, not cached and bidLevel 0 give "P_T_R_2_direct_show".
                if (bidLevel == 1 || bidLevel == 2 || bidLevel == 3) {
                    if (!adWrapper.fromCache) {
                        str = "%s_%s_%s_%d_direct_show_second";
                    } else {
                        str = "%s_%s_%s_%d_cache_show_second";
                    }
                } else if (bidLevel == 4) {
                    if (!adWrapper.fromCache) {
                        str = "%s_%s_%s_%d_direct_show_rewardsecond";
                    } else {
                        str = "%s_%s_%s_%d_cache_show_rewardsecond";
                    }
                } else if (!adWrapper.fromCache) {
                    str = "%s_%s_%s_%d_direct_show";
                } else {
                    str = "%s_%s_%s_%d_cache_show";
                }
                objArr = new Object[]{adWrapper.placement, AdKeyFormatter.typeName(adWrapper.sdk), adWrapper.rank, adWrapper.sequence};
            }
            // Locale.getDefault governs the %d formatting, so the sequence digits follow the
            // device locale.
            reportEvent("hierarchy", String.format(locale, str, objArr));
        }
    }

    @Override
    public final void reportClick(AdWrapper adWrapper) {
        if (adWrapper != null && !adWrapper.skipReport) {
            Locale locale;
            String str2;
            Object[] objArr;
            if (adWrapper.sdk == 100) {
                locale = Locale.getDefault();
                str2 = "%s_%s_%d_click_gm";
                // The sdk-100 click key takes its type name from typeNameForSlot with both sdk and
                // adSlot, unlike the show key, which uses typeName on the normalized slot.
                objArr = new Object[]{adWrapper.placement, AdKeyFormatter.typeNameForSlot(adWrapper.sdk, adWrapper.adSlot), adWrapper.sequence};
            } else if (adWrapper.bidding) {
                locale = Locale.getDefault();
                int bidLevel = adWrapper.bidLevel;
                // Click keys use the same bid-level split as show keys but have no direct or cache
                // part, so cached and direct clicks share one key.
                if (bidLevel == 1 || bidLevel == 2 || bidLevel == 3) {
                    str2 = "%s_%s_%d_click_second_bidding";
                } else if (bidLevel == 4) {
                    str2 = "%s_%s_%d_click_rewardsecond_bidding";
                } else {
                    str2 = "%s_%s_%d_click_bidding";
                }
                objArr = new Object[]{adWrapper.placement, AdKeyFormatter.typeName(adWrapper.sdk), adWrapper.sequence};
            } else {
                locale = Locale.getDefault();
                int bidLevel = adWrapper.bidLevel;
                if (bidLevel == 1 || bidLevel == 2 || bidLevel == 3) {
                    str2 = "%s_%s_%s_%d_click_second";
                } else if (bidLevel == 4) {
                    str2 = "%s_%s_%s_%d_click_rewardsecond";
                } else {
                    str2 = "%s_%s_%s_%d_click";
                }
                objArr = new Object[]{adWrapper.placement, AdKeyFormatter.typeName(adWrapper.sdk), adWrapper.rank, adWrapper.sequence};
            }
            // Clicks go to the same "hierarchy" category as shows, so the two are told apart only
            // by the key suffix.
            reportEvent("hierarchy", String.format(locale, str2, objArr));
        }
    }

    @Override
    public final void sendEvent(AdEventData adEventData) {
        // The event's own params are copied before super.addParams runs, the reverse of the order
        // in reportCustomEvent; Map.putAll throws if adEventData.params is null.
        StatisticsManager.getInstance().log(new StatEvent(adEventData.category, adEventData.event) {
            @Override
            public final void addParams(Map<String, String> map) {
                map.putAll(adEventData.params);
                super.addParams(map);
            }
        });
    }

    @Override
    public final Map<String, PlacementConfig> loadPlacements() {
        // The table is built only while StateHolder.cache is null; later calls return that same
        // map object.
        Map<String, PlacementConfig> map = StateHolder.cache;
        if (map == null) {
            StateHolder.cache = new HashMap(8);
            // Each array groups placements by the ad types they may use, and each placement
            // becomes a key whose PlacementConfig lists the type names that getPlatformIds
            // understands.
            String[] strArr = new String[]{"lock_screen_banner", "result_banner", "scan_banner", "task_popup_banner", "check_in_banner", "complete_animate_page_banner", "general_banner_ad", "safe_scan_result_banner", "danger_app_result_banner"};
            String[] strArr2 = new String[]{"home_clean_banner", "wifi_body_guard_banner", "wifi_speed_up_banner", "wifi_safety_check_banner", "clean_clip_banner"};
            if (AdInit.configSource != null) {
                strArr2 = Arrays.copyOf(strArr2, 5);
            }
            String[] strArr3 = new String[]{"trash_clean_result_back_ad", "fast_trash_clean_result_back_ad", "phone_boost_result_back_ad", "cooling_result_back_ad", "wx_clean_result_back_ad", "qq_clean_result_back_ad", "notification_clean_result_back_ad", "repeat_file_result_back_ad", "power_saving_result_back_ad", "adware_uninstall_result_back_ad", "apk_clean_result_back_ad", "deep_clean_result_back_ad", "trash_clean_complete_front_ad", "cooling_complete_front_ad", "phone_boost_complete_front_ad", "wx_clean_complete_front_ad", "notification_clean_complete_front_ad", "qq_clean_complete_front_ad", "repeat_file_clean_complete_front_ad", "apk_clean_complete_front_ad", "fast_clean_complete_front_ad", "deep_clean_complete_front_ad", "power_saving_complete_front_ad", "trash_clean_complete_behind_ad", "cooling_complete_behind_ad", "phone_boost_complete_behind_ad", "wx_clean_complete_behind_ad", "notification_clean_complete_behind_ad", "qq_clean_complete_behind_ad", "repeat_file_clean_complete_behind_ad", "apk_clean_complete_behind_ad", "fast_clean_complete_behind_ad", "deep_clean_complete_behind_ad", "power_saving_complete_behind_ad", "adware_uninstall_complete_behind_ad", "adware_uninstall_complete_front_ad", "general_post_ad", "wifi_speed_up_chaping", "wifi_body_guard_chaping", "wifi_safety_check_chaping", "safe_scan_ad", "safe_scan_result_exit_ad", "clean_clip_board_ad"};
            String[] strArr4 = new String[]{"virus_scan_ad"};
            String[] strArr5 = new String[]{"home_pop_chaping", "exit_main_page_ad"};
            String[] strArr6 = new String[]{"task_reward_video", "check_in_reward_video"};
            String[] strArr7 = new String[]{"app_start_splash"};
            // Each placement gets its own new rule list, so no list is shared between configs.
            for (String str : strArr) {
                ArrayList arrayList = new ArrayList();
                arrayList.add(new PlacementConfig.PlacementRule("feed"));
                StateHolder.cache.put(str, new PlacementConfig(arrayList));
            }
            for (String str2 : strArr2) {
                ArrayList arrayList2 = new ArrayList();
                arrayList2.add(new PlacementConfig.PlacementRule("small_feed"));
                StateHolder.cache.put(str2, new PlacementConfig(arrayList2));
            }
            for (String str3 : strArr3) {
                ArrayList arrayList3 = new ArrayList();
                // Result and complete placements list two rules, full-screen video first and
                // full-screen interstitial second, in that order.
                arrayList3.add(new PlacementConfig.PlacementRule("full_screen_video_ad"));
                arrayList3.add(new PlacementConfig.PlacementRule("full_screen_interstitial"));
                StateHolder.cache.put(str3, new PlacementConfig(arrayList3));
            }
            for (String str4 : strArr4) {
                ArrayList arrayList4 = new ArrayList();
                arrayList4.add(new PlacementConfig.PlacementRule("full_screen_interstitial"));
                StateHolder.cache.put(str4, new PlacementConfig(arrayList4));
            }
            for (String str5 : strArr5) {
                ArrayList arrayList5 = new ArrayList();
                arrayList5.add(new PlacementConfig.PlacementRule("interstitial"));
                StateHolder.cache.put(str5, new PlacementConfig(arrayList5));
            }
            for (String str6 : strArr6) {
                ArrayList arrayList6 = new ArrayList();
                arrayList6.add(new PlacementConfig.PlacementRule("reward_video"));
                StateHolder.cache.put(str6, new PlacementConfig(arrayList6));
            }
            for (String str7 : strArr7) {
                ArrayList arrayList7 = new ArrayList();
                arrayList7.add(new PlacementConfig.PlacementRule("splash"));
                StateHolder.cache.put(str7, new PlacementConfig(arrayList7));
            }
            // Both the fresh and the cached path return the map held in StateHolder.cache.
            map = StateHolder.cache;
        }
        return map;
    }

    @Override
    public final String resolveVipState(String str) {
        VipManager instance = VipManager.instance;
        // When VipManager is disabled, every placement gets null.
        if (VipManager.enabled) {
            int i;
            GlobalConfig globalConfig = GlobalConfig.INSTANCE;
            JSONObject jSONObject = globalConfig.config;
            // The mode defaults to 1 when there is no config JSON or when vip_guide_mode is
            // absent.
            if (jSONObject == null) {
                i = 1;
            } else {
                i = jSONObject.optInt("vip_guide_mode", 1);
            }
            Logger.log("ad_log", androidx.appcompat.widget.a_2.a("!!!!!!!!!! vip model:", i));
            // In mode 1 a VIP gets "vip", a non-VIP gets "block mode1" for every placement except
            // app_start_splash, which gets null. In mode 2 only a VIP gets "vip". Every other
            // combination returns null; for example, mode 1, a non-VIP and "home_pop_chaping" give
            // "block mode1".
            if (1 == i) {
                if (instance.isVip()) {
                    return "vip";
                }
                if (!TextUtils.equals(str, "app_start_splash")) {
                    return "block mode1";
                }
                return null;
            } else if (2 == i && instance.isVip()) {
                return "vip";
            }
        }
        return null;
    }

    @Override
    public final void reportEvent(String str, String str2) {
        // All show and click keys built above end up here.
        StatisticsManager.getInstance().onEvent(str, str2);
    }

    @Override
    public final void reportCustomEvent(String str, String str2, Map<String, String> map) {
        // Base params are added first and the caller's map second, so a caller key replaces a base
        // key of the same name; a null map adds nothing.
        StatisticsManager.getInstance().log(new StatEvent(str, str2){
            @Override
            public final void addParams(Map<String, String> map2) {
                super.addParams(map2);
                if (map != null) {
                    map2.putAll(map);
                }
            }
        });
    }

    @Override
    public final void launchActivity(Intent intent) {
        // NEW_TASK is added unless DeviceState blocks it; when it is blocked the intent is started
        // exactly as passed.
        if (!DeviceState.isNewTaskBlocked()) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        AdSize.context.startActivity(intent);
    }

    @Override
    public final long getInstallTime() {
        // A return of -1 means no install time was ever stored.
        return KeyValueStore.getLong("indtalled_time", -1L, null);
    }

    /**
     * These ad lifecycle callbacks, and the foreground and background ones further down, do
     * nothing in this class.
     */
    @Override
    public final void onAdLoaded() {
    }

    @Override
    public final void onAdExposed() {
    }

    @Override
    public final void onAdFailed() {
    }

    @Override
    public final void onAdClosed() {
    }

    @Override
    public final void onAdSkipped() {
    }

    @Override
    public final boolean isAdAllowed() {
        // Ads are allowed only in the main process, the same check isMainProcess makes.
        return ClearApplication.isMainProcess();
    }

    @Override
    public final void onAppForeground() {
    }

    @Override
    public final void onAppBackground() {
    }
}
