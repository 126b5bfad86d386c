package adcore;

import android.content.Intent;

import java.util.List;
import java.util.Map;

import adplacement.PlacementConfig;
import adplacement.PlatformId;
import adreport.AdEventData;
import adunit.AdWrapper;

/**
 * What the ad layer asks of the app: placements and slot ids, VIP gating, reporting and
 * activity launch. The app hands its implementation to AdInit at start.
 */
public interface AdService {
    void showPopupAd(AdWrapper adWrapper);

    boolean isGeneralBannerAd(String placement);

    boolean isLockScreenBanner(String placement);

    boolean isMainProcess();

    List<PlatformId> getPlatformIds(String adType);

    void checkRepeatInstall(boolean checkLaunchApp);

    void reportShow(AdWrapper adWrapper);

    void reportClick(AdWrapper adWrapper);

    void sendEvent(AdEventData adEventData);

    Map<String, PlacementConfig> loadPlacements();

    /** Null when ads may show for the placement, otherwise why not. */
    String resolveVipState(String placement);

    void reportEvent(String category, String event);

    void reportCustomEvent(String category, String event, Map<String, String> params);

    void launchActivity(Intent intent);

    long getInstallTime();

    void onAdLoaded();

    void onAdExposed();

    void onAdFailed();

    void onAdClosed();

    void onAdSkipped();

    boolean isAdAllowed();

    void onAppForeground();

    void onAppBackground();
}
