/*
 * Robolectric tests for the fragment that shows a task web page. Each test builds it through open,
 * which starts a bare host activity, passes the page type as the pageType argument, commits the
 * fragment at once and drains the main looper. Settings are written to the mdtec_config shared
 * preferences before open, because the pages built here depend on values present when the fragment
 * is created. Assertions go through Robolectric's WebView shadow: the last loaded URL shows the
 * address and sign built for each page type, the last evaluated script shows the JavaScript
 * bridge, and the reload and go-back counts show the refresh button and back handling.
 */
package com.drabevia.sdk.mduisdk.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.drabevia.sdk.mduisdk.AsoWebViewActivity;
import com.drabevia.sdk.mduisdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CommonTaskFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private FragmentActivity host;

    /**
     * Edits the same preferences file the fragment reads. Callers finish with commit, which writes
     * synchronously, before they call open.
     */
    private SharedPreferences.Editor config() {
        return app.getSharedPreferences("mdtec_config", 0).edit();
    }

    private CommonTaskFragment open(int pageType) {
        // A fresh host activity per call means each open gets its own fragment manager, and host
        // always points at the activity of the latest call.
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CommonTaskFragment fragment = new CommonTaskFragment();
        Bundle args = new Bundle();
        args.putInt("pageType", pageType);
        fragment.setArguments(args);
        // commitNow attaches the fragment to the content view before returning, so its views exist
        // at once; the idle that follows runs anything the fragment posted to the main thread.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    private static ShadowWebView web(CommonTaskFragment f) {
        // The fragment's webView field exposes the platform WebView through getView, which is cast
        // so the Robolectric shadow can report loads, scripts, reloads and back calls.
        return shadowOf((android.webkit.WebView) f.webView.getView());
    }

    private static String lastScript(CommonTaskFragment f) {
        // Scripts may be evaluated from work posted to the main thread, so the looper is drained
        // before the last script is read.
        shadowOf(Looper.getMainLooper()).idle();
        return web(f).getLastEvaluatedJavascript();
    }

    @Test
    public void weChatPageUsesTheBuiltInAddressWithItsSign() {
        config().putString("app_id", "A1").putString("user_id", "U1").commit();
        CommonTaskFragment f = open(3);
        String url = web(f).getLastLoadedUrl();
        // Page type 3 needs no address in the config: it loads a fixed host and only takes app_id
        // and user_id from the preferences, and pageHost keeps that host.
        assertTrue(url, url.startsWith("http://minih5.adtask.example/#/?api_host=http://ad.adtask.example/api/&&app_id=A1&user_id=U1&"));
        assertTrue(url, url.contains("&sign=") && url.endsWith("&sdkversion=3.1.0.2&isFragment=1"));
        assertEquals("minih5.adtask.example", f.pageHost);
        assertTrue(f.webView.getSettings().getJavaScriptEnabled());
        assertEquals(View.GONE, f.refreshButton.getVisibility());
    }

    @Test
    public void newsPageSignsItsConfiguredAddressAndRefreshReloads() throws Exception {
        config().putString("newsh5_url", "http://news.adtask.example/h5?a=1").putString("app_id", "A1")
                .putString("user_id", "U1").putString("token", "T1").commit();
        String androidId = "a1b2";
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        CommonTaskFragment f = open(1);
        String params = "app_id=A1&user_id=U1&device_id=" + androidId;
        // The expected sign is the query parameters encoded as Base64 without line breaks, then
        // URL-encoded. The device id is the ANDROID_ID set above, and it also fills imei.
        String sign = URLEncoder.encode(Base64.encodeToString(params.getBytes("UTF-8"), Base64.NO_WRAP));
        // The token is followed directly by the app id, giving T1A1.
        assertEquals("http://news.adtask.example/h5?a=1&sign=" + sign + "&token=T1A1&imei=" + androidId
                + "&cuid=U1&sdkversion=3.1.0.2&isFragment=1", web(f).getLastLoadedUrl());

        // Refresh reloads the current page rather than loading the address again.
        f.refreshButton.performClick();
        assertEquals(1, web(f).getReloadInvocations());
    }

    @Test
    public void missingNewsOrNovelAddressShowsItsToast() {
        open(1);
        // Page type 1 with no newsh5_url shows a toast instead of loading. Page type 2 does the
        // same for a missing novel_url, with its own text.
        assertEquals("\u770b\u770b\u8d5a\u4efb\u52a1\u672a\u914d\u7f6e", ShadowToast.getTextOfLatestToast());
        // A hide_refresh value of 1 hides the refresh button on the novel page.
        config().putString("hide_refresh", "1").commit();
        CommonTaskFragment novel = open(2);
        assertEquals("\u5c0f\u8bf4\u4efb\u52a1\u672a\u914d\u7f6e", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, novel.refreshButton.getVisibility());
    }

    @Test
    public void novelAndTaskPagesLoadTheirAddresses() {
        config().putString("novel_url", "http://novel.adtask.example/?x=1").putString("app_id", "419")
                .putString("", "http://task.adtask.example/?y=2").commit();
        String novel = web(open(2)).getLastLoadedUrl();
        // Unlike the other pages, the novel address ends with isX5Success=0 rather than
        // isFragment=1.
        assertTrue(novel, novel.startsWith("http://novel.adtask.example/?x=1&sign=") && novel.endsWith("&isX5Success=0"));
        String task = web(open(4)).getLastLoadedUrl();
        assertTrue(task, task.startsWith("http://task.adtask.example/?y=2&sign=") && task.endsWith("&isFragment=1"));
    }

    @Test
    public void clickTaskItemOpensThePageWithTheConfiguredTitle() {
        config().putString("metec_news_title", "News").putString("newsh5_url", "http://news.adtask.example/?a").commit();
        CommonTaskFragment f = open(1);
        web(f).performSuccessfulPageLoadClientCallbacks();
        // While the web view shows a page outside the configured news host, a task click starts
        // nothing. After a page on that host loads, the same call starts AsoWebViewActivity with
        // the title from metec_news_title.
        f.webView.loadUrl("http://other.example/offer.html");
        shadowOf(Looper.getMainLooper()).idle();
        f.clickTaskItem("http://other.example/evil", 1);
        assertNull(shadowOf(host).getNextStartedActivity());
        f.webView.loadUrl("http://news.adtask.example/list");
        shadowOf(Looper.getMainLooper()).idle();
        f.clickTaskItem("http://news.adtask.example/item", 1);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(AsoWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("News", next.getStringExtra("mdtec_activity_title"));
        assertEquals(1, next.getIntExtra("taskType", 0));
        assertTrue(next.getBooleanExtra("isFromFragment", false));

        // openOutsideTask starts the next activity with the openOutsideTask extra set.
        f.openOutsideTask("http://news.adtask.example/o", "t1", 3, 1, 5, "+0.3", 0, "Read");
        assertTrue(shadowOf(host).getNextStartedActivity().getBooleanExtra("openOutsideTask", false));
    }

    @Test
    public void bridgeAndBackWorkAsInTheActivity() {
        CommonTaskFragment f = open(3);
        f.checkAppInstalled("com.example.game");
        // A package that is not installed is reported to the page as 0.
        assertEquals("javascript:postApkInstalled(0)", lastScript(f));

        f.openDownloadPage("com.example.game", "1|2|3", "Try it", "1");
        // One second of looper time lets delayed work from openDownloadPage run before the next
        // page loads.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        web(f).performSuccessfulPageLoadClientCallbacks();
        f.webView.loadUrl("http://minih5.adtask.example/download");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog guide = ShadowAlertDialog.getLatestAlertDialog();
        // Loading a page on the built-in host after openDownloadPage shows a guide dialog whose
        // title carries +1, and hides the progress bar.
        assertTrue(shadowOf(guide).getTitle().toString().contains("+1"));
        assertEquals(View.GONE, f.getView().findViewById(R.id.progressBar1).getVisibility());

        // A package-added broadcast for the same package makes the fragment report 1, so it is
        // listening for installs after openDownloadPage.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        assertEquals("javascript:postApkInstalled(1)", lastScript(f));
        f.openUrl();
        f.pageInitFinish();
        assertEquals("javascript:receiveAppActivateComplete(1,2", lastScript(f));

        f.isGuideClickPage("1");
        // While a guide is open, back is consumed and closes it by script. Otherwise back goes
        // through the web history, and it returns false only when there is none, which leaves the
        // host to handle it.
        assertTrue(f.onBackPressed());
        assertEquals("javascript:closeClickGuide()", lastScript(f));
        f.isGuideClickPage("0");
        web(f).setCanGoBack(true);
        assertTrue(f.onBackPressed());
        assertEquals(1, web(f).getGoBackInvocations());
        web(f).setCanGoBack(false);
        assertFalse(f.onBackPressed());
    }
}
