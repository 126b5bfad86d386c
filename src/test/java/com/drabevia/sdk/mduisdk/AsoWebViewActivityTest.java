/*
 * Drives AsoWebViewActivity's JavaScript-bridge methods directly under Robolectric. Results are
 * read from the shadow web view's loaded URLs and evaluated scripts, started intents, dialogs,
 * toasts, registered receivers and a local HttpServer. pageIntent carries the URL, title and
 * taskType extras. open creates the activity and runs it to resume. shown replays a page load, so
 * the page regards that URL as the one on screen; bridge methods that check the host of the
 * current page depend on this. lastScript idles the main looper first, because many replies are
 * posted there. setUp resets the static AdRequestParam app info before each test.
 */
package com.drabevia.sdk.mduisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import task.AdRequestParam;
import task.AppInfo;

@RunWith(RobolectricTestRunner.class)
public class AsoWebViewActivityTest {
    private static final String PAGE = "http://127.0.0.1:1/task/index.html";
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    /**
     * HttpServer handler threads append to this list while the test thread reads it, hence the
     * copy-on-write list.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Held responses wait on this latch for up to 10 seconds. Counting it down in tearDown ends
     * any wait that is still pending.
     */
    private final CountDownLatch release = new CountDownLatch(1);

    @Before
    public void setUp() {
        AdRequestParam.setAppInfo(new AppInfo());
    }

    @After
    public void tearDown() {
        release.countDown();
        if (server != null) {
            server.stop(0);
        }
    }

    static Intent pageIntent(int taskType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AsoWebViewActivity.class);
        intent.putExtra("mdtec_activity_url", PAGE);
        intent.putExtra("mdtec_activity_title", "Tasks");
        intent.putExtra("taskType", taskType);
        return intent;
    }

    static AsoWebViewActivity open(Intent intent) {
        return Robolectric.buildActivity(AsoWebViewActivity.class, intent).setup().get();
    }

    /**
     * The X5 WebView wraps a platform WebView, returned by getView, and the shadow belongs to that
     * inner view.
     */
    static ShadowWebView web(com.tencent.smtt.sdk.WebView view) {
        return shadowOf((android.webkit.WebView) view.getView());
    }

    /** Has the web view show url as on a device, where its client hears the page start and finish. */
    static AsoWebViewActivity shown(AsoWebViewActivity page, String url) {
        // This must be set before loadUrl. The shadow then fires the client's page-started and
        // page-finished callbacks for that load.
        web(page.webView).performSuccessfulPageLoadClientCallbacks();
        page.webView.loadUrl(url);
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /** The last script the page got, after the main thread has run what was posted to it. */
    static String lastScript(com.tencent.smtt.sdk.WebView view) {
        shadowOf(Looper.getMainLooper()).idle();
        return web(view).getLastEvaluatedJavascript();
    }

    /**
     * Port 0 lets the system pick a free port. Every request URI is recorded. With hold, each
     * response waits on release before sending body.length bytes. The returned base URL ends in a
     * slash.
     */
    private String serve(byte[] body, boolean hold) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            try {
                if (hold) {
                    release.await(10, TimeUnit.SECONDS);
                }
            } catch (InterruptedException ignored) {
            }
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * Registers the package and a launcher activity that answers a MAIN/LAUNCHER intent limited to
     * that package. Launch-intent lookups and install checks then find the app.
     */
    private void installLaunchable(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName(pkg, pkg + ".Main"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(main, ri);
    }

    @Test
    public void startPageOpensTheTaskPage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // taskType 500 is passed through to the started page.
        AsoWebViewActivity.startPage(host, PAGE, "Tasks", 500, false);
        AsoWebViewActivity page = open(shadowOf(host).getNextStartedActivity());

        ShadowWebView web = web(page.webView);
        assertEquals(PAGE, web.getLastLoadedUrl());
        assertTrue(page.webView.getSettings().getJavaScriptEnabled());
        // The bridge is registered under the name "midong", and it is the activity itself.
        assertEquals(page, web.getJavascriptInterface("midong"));
        View bar = page.findViewById(R.id.progressBar1);
        web.performSuccessfulPageLoadClientCallbacks();
        page.webView.loadUrl(PAGE);
        shadowOf(Looper.getMainLooper()).idle();
        // Once the page finishes loading, the progress bar is hidden.
        assertEquals(View.GONE, bar.getVisibility());
        // taskType 500 takes the title from the page
        assertFalse(((TextView) page.mTitleBar.getChildAt(1)).getText().toString().equals("Tasks"));

        // The first child of the title bar closes the page.
        page.mTitleBar.getChildAt(0).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void outsideTaskShowsPagesLeftUntilHomePage() {
        AsoWebViewActivity page = shown(open(pageIntent(1)), PAGE);
        // The arguments 3 and "+0.3" reappear below as the "/3" count and as priceStr "0.3", with
        // the plus sign removed. The started intent is marked isOutsideTask.
        page.openYyzOutsideTask(PAGE, "t1", 3, 1, 5, "+0.3", 0, "Read");
        Intent next = shadowOf(page).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("isOutsideTask", false));
        AsoWebViewActivity outside = open(next);
        // The bottom text shows up only after posted work runs, so one second is idled.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, outside.mBottomText.getVisibility());
        assertTrue(outside.mBottomText.getText().toString().contains("/3"));
        assertEquals("0.3", outside.priceStr);

        // homePage hides the bottom text again.
        outside.homePage();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, outside.mBottomText.getVisibility());
    }

    @Test
    public void checkAppInstalledAnswersOnTheUiThread() throws Exception {
        AsoWebViewActivity page = open(pageIntent(1));
        // Called from a thread other than the UI thread. The refreshPage script is already the
        // last one when the thread ends, while postApkInstalled only arrives once the main looper
        // runs what was posted to it.
        Thread bridge = new Thread(() -> page.checkAppInstalled("com.example.game"));
        bridge.start();
        bridge.join();
        assertEquals("javascript:refreshPage()", web(page.webView).getLastEvaluatedJavascript());
        assertEquals("javascript:postApkInstalled(0)", lastScript(page.webView));

        // After a launchable install of the same package, the reply changes from 0 to 1.
        installLaunchable("com.example.game");
        page.checkAppInstalled("com.example.game");
        assertEquals("javascript:postApkInstalled(1)", lastScript(page.webView));
    }

    @Test
    public void addDeepLinkListAppendsSchemes() {
        // deepLinkSchemes is static, so the array is saved here and put back in finally, before
        // other tests read it. addDeepLinkList splits its argument on commas and appends the parts
        // in order.
        String[] before = AsoWebViewActivity.deepLinkSchemes;
        try {
            open(pageIntent(1)).addDeepLinkList("tbopen://,snssdk://");
            assertEquals(before.length + 2, AsoWebViewActivity.deepLinkSchemes.length);
            assertEquals("snssdk://", AsoWebViewActivity.deepLinkSchemes[before.length + 1]);
        } finally {
            AsoWebViewActivity.deepLinkSchemes = before;
        }
    }

    @Test
    public void openDownloadPageShowsTheGuideForItsPrice() {
        AsoWebViewActivity page = open(pageIntent(1));
        // With type "2" the guide dialog opens at once, and its title carries "+3", the last value
        // of "1|2|3".
        page.openDownloadPage("com.example.game", "1|2|3", "Try it", "2");
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        AlertDialog other = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(other).getTitle().toString().contains("+3"));

        // a download page ("1") shows its guide when the page has loaded; its close goes back
        page.openDownloadPage("com.example.game", "1|2|3", "Try it", "1", 0);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // The dialog shown is still the earlier one, so nothing new appeared before the page
        // finished loading.
        assertEquals(other, ShadowAlertDialog.getLatestAlertDialog());
        web(page.webView).performSuccessfulPageLoadClientCallbacks();
        page.webView.loadUrl(PAGE);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog guide = ShadowAlertDialog.getLatestAlertDialog();
        // The guide's title carries the first value, "+1", and its message the second, "+2".
        assertTrue(shadowOf(guide).getTitle().toString().contains("+1"));
        assertTrue(shadowOf(guide).getMessage().toString().contains("+2"));
        // the guide is shown once, not on each later page
        page.webView.loadUrl(PAGE + "?next");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(guide, ShadowAlertDialog.getLatestAlertDialog());
        // The negative button is the close that finishes the page.
        guide.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void downloadApkByUrlDownloadsOnceAndInstalls() throws Exception {
        // as on a device, the public Downloads folder lies inside the external storage
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        // Each response waits on release. That keeps the download running while the repeated
        // requests below are made.
        String url = serve(new byte[20000], true) + "game.apk";
        AsoWebViewActivity page = open(pageIntent(1));
        // The expected APK goes under Downloads/external_files. Registering archive info for that
        // path lets the installer step read package com.example.game from it.
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "external_files/game.apk");
        PackageInfo parsed = new PackageInfo();
        parsed.packageName = "com.example.game";
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), parsed);

        // a page of another host that the web view went on to gets no download
        shown(page, "http://other.example/offer.html").downloadApkByUrl(url, "game", "com.example.game");
        assertTrue(utils.DownloadApkManager.getInstance(app).downloadingUrls.isEmpty());
        // The name "../escape" contains a parent-directory step. The check at the end expects no
        // escape.apk in the Downloads folder.
        shown(page, PAGE).downloadApkByUrl(url, "../escape", "com.example.other");
        page.downloadApkByUrl(url, "game", "com.example.game");
        // This call repeats a URL that is already downloading, which produces the "downloading"
        // toast and no second fetch.
        page.downloadApkByUrl(url, "game2", "com.example.game2");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.mdtec_downloading), ShadowToast.getTextOfLatestToast());
        release.countDown();
        // the download ends (installed or not) by leaving the list of running downloads
        for (int i = 0; i < 200 && !utils.DownloadApkManager.getInstance(app).downloadingUrls.isEmpty(); i++) {
            // Waits at most 10 seconds, as 200 × 50 ms.
            Thread.sleep(50);
        }
        // Three calls on the page's own host shared one URL, and the server saw exactly one
        // request.
        assertEquals(1, requests.size());
        assertEquals("javascript:refreshProgress(100)", lastScript(page.webView));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // apk's parent's parent is the Downloads folder itself.
        assertFalse(new File(apk.getParentFile().getParentFile(), "escape.apk").exists());
    }

    @Test
    public void clickTbsAdTimesTheAppAndReportsOnReturn() {
        installLaunchable("com.example.game");
        ActivityController<AsoWebViewActivity> controller = Robolectric.buildActivity(AsoWebViewActivity.class, pageIntent(1)).setup();
        AsoWebViewActivity page = controller.get();
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE));
        // The usage stats report the app as resumed 120 seconds ago, with no later event.
        usage.addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage("com.example.game")
                .setTimeStamp(System.currentTimeMillis() - 120_000L).setEventType(UsageEvents.Event.ACTIVITY_RESUMED).build());

        // the app came to the front two minutes ago and is still there; a second click times it once
        page.clickTbsAd("com.example.game", 2);
        // The first click launches the app.
        assertEquals("com.example.game", shadowOf(app).getNextStartedActivity().getPackage());
        page.clickTbsAd("com.example.game", 2);
        shadowOf(Looper.getMainLooper()).idle();
        // Status 2 appears right after the second click, and 3 after one more second of posted
        // work.
        assertEquals(2, page.taskStatus);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(3, page.taskStatus);

        controller.pause().resume();
        // After the page returns to the front, pageInitFinish reports the status of 3 together
        // with 1.
        page.pageInitFinish();
        assertEquals("javascript:handlePopStatus(3,1)", lastScript(page.webView));
    }

    @Test
    public void clickTaskItemOpensANewPage() {
        // Shown on a foreign host, the page ignores clickTaskItem and starts nothing.
        AsoWebViewActivity page = shown(open(pageIntent(2)), "http://other.example/offer.html");
        page.clickTaskItem("http://other.example/evil", 1);
        assertNull(shadowOf(page).getNextStartedActivity());
        // On the page's own host, a new AsoWebViewActivity opens with the item URL, the current
        // title "Tasks" and isFromFragment set.
        shown(page, PAGE).clickTaskItem("http://127.0.0.1:1/item", 1);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(AsoWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1:1/item", next.getStringExtra("mdtec_activity_url"));
        assertEquals("Tasks", next.getStringExtra("mdtec_activity_title"));
        assertTrue(next.getBooleanExtra("isFromFragment", false));
    }

    @Test
    public void tb618StatusAndTaskDetailShowReport() throws Exception {
        // The server answers every request with an empty body. Storing api_host in "mdtec_config"
        // sends the page's API calls to that server under /api/.
        String base = serve(new byte[0], false);
        app.getSharedPreferences("mdtec_config", 0).edit().putString("api_host", base + "api/").commit();
        AsoWebViewActivity page = open(pageIntent(1));
        page.tb618Status();
        // Against that empty answer, tb618Result reports valid false.
        assertTrue(lastScript(page.webView).startsWith("javascript:tb618Result({\"valid\":false"));

        page.taskDetailShow("7", "t9", "com.example.game", "1");
        // Waits up to 5 seconds (100 × 50 ms) for two reports that carry task_id=t9. One is phase
        // 0 with is_sdk=1, and the other is phase 1 with type=7.
        for (int i = 0; i < 100 && requests.stream().filter(r -> r.contains("task_id=t9")).count() < 2; i++) {
            Thread.sleep(50);
        }
        assertTrue(requests.stream().anyMatch(r -> r.contains("phase=0") && r.contains("is_sdk=1")));
        assertTrue(requests.stream().anyMatch(r -> r.contains("phase=1") && r.contains("type=7")));
    }

    @Test
    public void guideAndFromFragmentBackFlows() {
        Intent intent = pageIntent(1).putExtra("isFromFragment", true);
        AsoWebViewActivity page = open(intent);
        // Marks a guide page, so the first back closes the guide in the page, not the activity.
        page.isGuideClickPage("1");
        page.onBackPressed();
        assertEquals("javascript:closeClickGuide()", lastScript(page.webView));
        // The second back press, on a page opened with isFromFragment, asks the page with
        // newsPagePreClose and leaves the activity open.
        page.onBackPressed();
        assertEquals("javascript:newsPagePreClose()", lastScript(page.webView));
        assertFalse(page.isFinishing());
        web(page.webView).setCanGoBack(true);
        // Once the web view can go back, back goes back one page. Without that history, back
        // finishes the activity.
        page.onBackPressed();
        assertEquals(1, web(page.webView).getGoBackInvocations());
        web(page.webView).setCanGoBack(false);
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void detailPageAsksBeforeLeavingAndShowsTheOpenedApp() {
        // taskType 4 together with isH5DetailPage opens a dialog at setup, and its message
        // includes the task time of 30.
        Intent intent = pageIntent(4).putExtra("isH5DetailPage", true).putExtra("taskTime", 30).putExtra("taskReward", "0.5");
        ActivityController<AsoWebViewActivity> controller = Robolectric.buildActivity(AsoWebViewActivity.class, intent).setup();
        AsoWebViewActivity page = controller.get();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("30"));

        // Back shows the exit dialog, and its negative button finishes the page.
        page.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.mdtec_exit_message), shadowOf(exit).getMessage().toString());
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());

        AppInfo opened = new AppInfo();
        opened.valid = true;
        opened.appName = "0.5元";
        opened.appSuffix = "元";
        // The app info is valid, and its name carries the reward with its suffix. On resume the
        // page shows it in a dialog as "+0.5元".
        AdRequestParam.setAppInfo(opened);
        controller.pause().resume();
        assertEquals("+0.5元", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /**
     * Besides the launcher entry, registers an activity that answers ACTION_VIEW for the given
     * URI.
     */
    private void installDeepLink(String pkg, String uri) {
        installLaunchable(pkg);
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName(pkg, pkg + ".Item"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, ri);
    }

    @Test
    public void deepLinkResultReachesThePageThatOpenedIt() {
        installDeepLink("org.vweb.lantern", "lantern://book/77");
        AsoWebViewActivity first = open(pageIntent(1));
        // The page opened with the uri extra gets tb618Result valid true, and the earlier page
        // gets no such script.
        AsoWebViewActivity second = open(pageIntent(1).putExtra("uri", "lantern://book/77"));
        assertTrue(lastScript(second.webView).startsWith("javascript:tb618Result({\"valid\":true"));
        assertFalse(lastScript(first.webView).contains("tb618Result"));
    }

    @Test
    public void deepLinkPageSendsTheOpenedAppOnResume() {
        installDeepLink("com.example.shop", "shop://item/1");
        AsoWebViewActivity page = open(pageIntent(1).putExtra("uri", "shop://item/1"));
        Intent started = shadowOf(page).getNextStartedActivity();
        // The page starts a VIEW intent for the uri. Afterwards the shared appInfo is no longer
        // valid, so the app info from this launch is not left for the next resume.
        assertEquals(Uri.parse("shop://item/1"), started.getData());
        assertTrue(lastScript(page.webView).contains("\"valid\":true"));
        assertFalse(AdRequestParam.appInfo.valid);
    }

    @Test
    public void installBroadcastReachesThePageUntilDestroy() {
        ActivityController<AsoWebViewActivity> controller = Robolectric.buildActivity(AsoWebViewActivity.class, pageIntent(1)).setup();
        AsoWebViewActivity page = controller.get();
        // Opening a download page and its URL leaves a receiver listening for package installs.
        page.openDownloadPage("com.example.game", "1|2|3", "Try it", "2");
        page.openUrl();
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game"));
        // The broadcast is delivered to the registered receiver, and the page answers with
        // postApkInstalled(1).
        app.sendBroadcast(added);
        assertEquals("javascript:postApkInstalled(1)", lastScript(page.webView));
        page.pageInitFinish();
        // The expected script is compared whole, so it ends right after "1,2".
        assertEquals("javascript:receiveAppActivateComplete(1,2", lastScript(page.webView));

        // After destroy, the web view field is cleared and no PackageReceiver stays registered.
        controller.pause().stop().destroy();
        assertNull(page.webView);
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().noneMatch(r -> r.broadcastReceiver instanceof task.PackageReceiver));
    }
}
