/*
 * Hosts a web page of reward tasks in a Tencent X5 web view and registers this activity with the
 * page's script as the "midong" object. Through it the page can start APK downloads, open more
 * task pages, check or launch installed apps, and get results back through runScript calls into
 * named page functions. onCreate runs initViews, initData and initListeners in that order, because
 * each later step uses the web view and handler set up before it. Bridge methods that download or
 * open pages act only while the shown page is on the host of the launch URL. onDestroy detaches
 * this page from the app-wide managers it shared state with.
 */
package com.drabevia.sdk.mduisdk;

import utils.AppIdCallback;
import utils.AppUtils;
import utils.DownloadApkManager;
import utils.DownloadTask;
import utils.ReportUtils;
import utils.ToastUtils;

import helper.PageTimer;
import common.DeviceUtils;
import logging.Logger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import model.DeepLinkInfo;

import dialog.AppOpenDialog;
import dialog.ExitConfirmDialog;
import dialog.GuideDialog;
import dialog.TaskRewardDialog;

import com.google.gson.Gson;
import com.drabevia.sdk.mduisdk.customview.TitleBar;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import task.AdRequestParam;
import task.AppInfo;
import task.PackageReceiver;
import task.TaskCallback;
import task.TaskManager;
import task.TaskRunnable;
import task.TaskRunner;

public class AsoWebViewActivity extends BaseActivity {
    private static final String TAG = "AsoWebViewActivity";

    // URL schemes that may be opened outside the web view; extended from the page via addDeepLinkList
    public static String[] deepLinkSchemes = {"weixin://", "pinduoduo://", "openapp.jdmoble://", "", "market://",
            "alipay://"};
    /**
     * Host of the launch URL, set in initViews only when not in loader mode. It stays null if that
     * URL fails to parse, and then isOpenedHost is false for every page.
     */
    public String currentHost;
    // host of the page that the web view shows now, as its client last heard
    public volatile String loadedHost;
    /**
     * Parsed from the "uri" extra in initData. On an H5 detail page, confirming the exit dialog
     * launches its package if that package is installed.
     */
    public DeepLinkInfo deepLinkInfo;
    /**
     * "1" selects the guide-dialog flow in startDownloadPage and onPageFinished; any other value
     * shows the third-price dialog at once.
     */
    public String downloadType;
    /**
     * Built but not shown by startDownloadPage when downloadType is "1". The next onPageFinished
     * shows it and clears the field.
     */
    public GuideDialog guideDialog;
    /**
     * Reset to false by each startDownloadPage; pageInitFinish picks the form of its
     * receiveAppActivateComplete call from it.
     */
    public boolean isActivated;
    public boolean isBaiduTask;
    /**
     * Set by clickTbsAd. onResume or onBackPressed turns it into needPopStatus so that the next
     * pageInitFinish reports the timer result.
     */
    public boolean isDoingJiaShengTask;
    /**
     * Set by openUrl or by a type "1" download page. The next pageInitFinish consumes it and sends
     * the activation result.
     */
    public boolean isDownloadPage;
    public boolean isFinishOnBack;
    public boolean isFromFragment;
    public boolean isGuideClicked;
    public boolean isH5DetailPage;
    public boolean isH5Loaded;
    /**
     * Install state of the target package, sampled when startDownloadPage runs rather than when
     * the result is sent.
     */
    public boolean isPackageInstalled;
    /**
     * Both page-loaded flags are reset when an outside task starts or ends.
     */
    public boolean isPageLoaded;
    public boolean isPageLoaded2;
    public boolean outsideTaskActive;
    public boolean outsideTaskFinished;
    public TextView mBottomText;
    public RelativeLayout mBottomView;
    public PageTimer mPageTimer;
    public PackageReceiver mPackageReceiver;
    /**
     * Package whose time in the foreground the mainHandler timer counts; also used to check
     * whether a download page's app is installed.
     */
    public String mPackageName;
    public ProgressBar mPb;
    public TextView mProgressTv;
    public TitleBar mTitleBar;
    /**
     * Number of timer ticks, about one second each, that the tracked app must be in front before
     * taskStatus becomes 3.
     */
    public int mTaskTime;
    /**
     * Ticks counted so far while the tracked app was the top package; reset to zero by clickTbsAd.
     */
    public int mDoingTime;
    /**
     * When true, the next pageInitFinish sends handlePopStatus with taskStatus and remainTime,
     * then clears the flag.
     */
    public boolean needPopStatus;
    /**
     * Ticks still needed. Kept across clicks unless it has reached zero or below.
     */
    public int remainTime;
    public String taskReward;
    /**
     * Set to 0 on click, 1 once the app is launched, 2 while counting, and 3 when mTaskTime ticks
     * are reached.
     */
    public int taskStatus;
    public int taskType;
    public WebView webView;
    public String priceFirst;
    public String priceSecond;
    public String priceThird;
    public String pricePrefix;
    public String priceStr;
    /**
     * Y position of the last ACTION_DOWN on the web view, compared with the ACTION_UP position in
     * the outside-task touch listener.
     */
    public float mDownY = 0.0f;
    public Context appContext;
    public AsoWebViewActivity activity;
    public Handler mainHandler;
    public String taskPrice;
    public String taskId;
    public TaskCallback taskCallback;
    /**
     * Guide-click value from the page, echoed as the first argument of receiveAppActivateComplete.
     */
    public int isGuideClick = 1;
    /**
     * Page count of an outside task; remainPages starts equal to it.
     */
    public int pageNum = 5;
    public int remainPages = 5;
    public boolean needScroll = true;
    /**
     * Stay time of an outside task in milliseconds. The callers pass seconds, which are multiplied
     * by 1000.
     */
    public int stayTime = 5000;
    /**
     * Price text of an outside task. pricePrefix and priceStr are split from it.
     */
    public String priceLabel = "";
    public String pageTitle;
    /**
     * Receives download progress while DownloadApkManager holds it as its handler, and forwards
     * msg.what to the page's refreshProgress. The no-argument Handler binds to the looper of the
     * thread that creates the activity.
     */
    public Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AsoWebViewActivity.this.runScript(AsoWebViewActivity.this.webView, "refreshProgress(" + msg.what + ")");
        }
    };

    /**
     * initViews must run first, because initData and initListeners use the web view it finds.
     */
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.appContext = getApplicationContext();
        this.activity = this;
        initViews();
        initData();
        initListeners();
        this.webView.setWebChromeClient(new AsoWebChromeClient());
        Intent intent = getIntent();
        // Launch flag that starts an outside task right away, with the task's values taken from
        // extras.
        boolean isOuterTask = intent.getBooleanExtra("openOutsideTask", false);
        if (isOuterTask) {
            String url = intent.getStringExtra("url");
            String taskId = intent.getStringExtra("taskId");
            int pageNum = intent.getIntExtra("pageNum", 0);
            int needScroll = intent.getIntExtra("needScroll", 0);
            // Seconds. openOutsideTask converts them to milliseconds.
            int stayTime = intent.getIntExtra("time", 0);
            String price = intent.getStringExtra("price2");
            int monitor = intent.getIntExtra("url_monito", 0);
            String title = intent.getStringExtra("title");
            openOutsideTask(url, taskId, pageNum, needScroll, stayTime, price, monitor, title);
        }
        // Flag set by openYyzOutsideTask on the intent of the new page that it starts.
        if (getIntent().getBooleanExtra("isOutsideTask", false)) {
            initOutsideTask();
        }
    }

    /**
     * Sets up the same outside-task state as openOutsideTask, but reads it from this activity's
     * launch intent instead of from bridge arguments.
     */
    public final void initOutsideTask() {
        Intent intent = getIntent();
        this.outsideTaskActive = true;
        this.outsideTaskFinished = false;
        this.isPageLoaded2 = false;
        this.taskId = intent.getStringExtra("taskId");
        this.pageNum = intent.getIntExtra("pageNum", 0);
        this.remainPages = intent.getIntExtra("pageNum", 0);
        this.needScroll = intent.getIntExtra("needScroll", 0) == 1;
        // For example, a "time" extra of 15 gives a stayTime of 15000.
        this.stayTime = intent.getIntExtra("time", 0) * 1000;
        // Java string concatenation turns a missing extra into the text "null", so priceLabel is
        // never null.
        this.priceLabel = "" + intent.getStringExtra("price2");
        this.pageTitle = intent.getStringExtra("title");
        this.pricePrefix = AppUtils.extractPricePrefix(this.priceLabel);
        // priceStr is the label with whatever prefix AppUtils.extractPricePrefix returned removed
        // from it.
        this.priceStr = this.priceLabel.replace(this.pricePrefix, "");
        this.isPageLoaded = false;
        // Posted one second later on mainHandler, so it runs after the bottom views are found.
        // homePage removes it if it has not run yet.
        this.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AsoWebViewActivity.this.mBottomText.setVisibility(View.VISIBLE);
                if (AsoWebViewActivity.this.remainPages > 0) {
                    // The label is the title, then remainPages minus pageNum, then a slash and
                    // remainPages, passed through Html.fromHtml.
                    String text = AsoWebViewActivity.this.pageTitle + "" + (AsoWebViewActivity.this.remainPages - AsoWebViewActivity.this.pageNum) + "/";
                    AsoWebViewActivity.this.mBottomText.setText(Html.fromHtml(text + AsoWebViewActivity.this.remainPages + ""));
                    return;
                }
                AsoWebViewActivity.this.mBottomText.setText(AsoWebViewActivity.this.pageTitle);
            }
        }, 1000L);
        // Records the finger's down position and compares it on up against a 100-pixel threshold.
        // Every branch returns false, so the web view still receives all touch events.
        this.webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        AsoWebViewActivity.this.mDownY = event.getY();
                        return false;
                    case MotionEvent.ACTION_UP:
                        if (Math.abs(event.getY() - AsoWebViewActivity.this.mDownY) > 100.0f) {
                            Log.i(TAG, "页面未加载完毕，滑动事件不处理");
                            return false;
                        }
                        return false;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Stores the download page's package, prices and type, then after one second prepares or shows
     * a GuideDialog on mainHandler's thread.
     */
    public final void startDownloadPage(String packageName, String price, final String taskB, String tp) {
        Logger.debug(TAG, "openDownloadPage2 packageName:" + packageName + "  price:" + price + "" + taskB + "   type:" + tp);
        // The install state is taken now, so pageInitFinish reports the state from before the user
        // acted.
        this.isPackageInstalled = AppUtils.isInstalled(this, packageName);
        this.isActivated = false;
        // For example, "0.5|1|0.3" fills the first, second and third price. Any other number of
        // parts leaves the earlier prices, which start as null.
        String[] prices = price.split("\\|");
        if (prices.length == 3) {
            this.priceFirst = prices[0];
            this.priceSecond = prices[1];
            this.priceThird = prices[2];
        }
        this.mPackageName = packageName;
        this.taskPrice = taskB;
        this.downloadType = tp;
        this.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // For type "1", the dialog carries the first and second price and is only stored
                // here; onPageFinished shows it once the next page has loaded.
                if ("1".equals(AsoWebViewActivity.this.downloadType)) {
                    AsoWebViewActivity.this.isDownloadPage = true;
                    GuideDialog guideDialog = new GuideDialog(AsoWebViewActivity.this.activity, "+" + AsoWebViewActivity.this.priceFirst, taskB);
                    AsoWebViewActivity.this.guideDialog = guideDialog;
                    guideDialog.setPriceText("+" + AsoWebViewActivity.this.priceSecond);
                    // Cancelling the guide goes through onBackPressed, so it follows the same back
                    // rules as the system back key.
                    AsoWebViewActivity.this.guideDialog.cancelListener = new GuideDialog.CancelListener() {
                        @Override
                        public void onCancel() {
                            AsoWebViewActivity.this.onBackPressed();
                            Logger.info(TAG, "setiCancenlClick isGuideClick:" + AsoWebViewActivity.this.isGuideClick);
                        }
                    };
                    return;
                }
                AsoWebViewActivity.this.isDownloadPage = false;
                new GuideDialog(AsoWebViewActivity.this.activity, "+" + AsoWebViewActivity.this.priceThird, taskB).show();
            }
        }, 1000L);
    }

    /**
     * Builds the intent whose extras initViews reads back: URL, title, taskType and
     * isFromFragment.
     */
    public static void startPage(Activity mActivity, String targetUrl, String title, int taskType, boolean isFromFragment) {
        Intent intent = new Intent(mActivity, AsoWebViewActivity.class);
        intent.putExtra("mdtec_activity_url", targetUrl);
        intent.putExtra("mdtec_activity_title", title);
        intent.putExtra("taskType", taskType);
        intent.putExtra("isFromFragment", isFromFragment);
        mActivity.startActivity(intent);
    }

    /**
     * Sets up the layout, title bar and bridge, and starts loading either through LoadResult in
     * loader mode or from the launch URL.
     */
    public final void initViews() {
        setContentView(R.layout.mdtec_ui_activity_webview_tbs);
        this.mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        this.mTitleBar.setBackPressListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AsoWebViewActivity.this.onBackPressed();
            }
        });
        this.webView = (WebView) findViewById(R.id.webview);
        // "midong" is the name the page's script uses to call the methods of this class marked
        // @JavascriptInterface.
        this.webView.addJavascriptInterface(this, "midong");
        this.mWebView = this.webView;
        // Asks the X5 extension to allow video playback without a user gesture. Any exception,
        // such as a null extension, is swallowed and leaves playback settings as they were.
        Bundle bundle = new Bundle();
        bundle.putBoolean("require", false);
        try {
            this.webView.getX5WebViewExtension().invokeMiscMethod("setVideoPlaybackRequiresUserGesture", bundle);
        } catch (Exception e) {
        }
        // Defaults to task type 1 when the extra is missing.
        this.taskType = getIntent().getIntExtra("taskType", 1);
        this.isFromFragment = getIntent().getBooleanExtra("isFromFragment", false);
        this.mTitleBar.setTitleText(getIntent().getStringExtra("mdtec_activity_title"));
        ProgressBar pb = (ProgressBar) findViewById(R.id.progressBar1);
        bindProgress(this.webView, pb);
        // In loader mode currentHost is never set here, so isOpenedHost stays false and the
        // guarded bridge methods do nothing.
        if (DeviceUtils.isLoaderMode()) {
            new LoadResult(this, new LoadCallback(this)).load();
        } else {
            String url = getIntent().getStringExtra("mdtec_activity_url");
            Logger.info(TAG, "AsoWeb url:" + url);
            try {
                // Only the host part of the launch URL is kept. A malformed URL leaves currentHost
                // null but is still loaded.
                URL pageUrl = new URL(url);
                this.currentHost = pageUrl.getHost();
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.webView.loadUrl(url);
        }
        if (getIntent().getBooleanExtra("isServicePage", false)) {
            this.mTitleBar.setKKZFeedbackVisible(View.GONE);
        }
        // The bottom views are found after loadUrl, but nothing touches them before mainHandler's
        // delayed posts run.
        this.mBottomText = (TextView) findViewById(R.id.tv_bottom_text);
        this.mProgressTv = (TextView) findViewById(R.id.tv_progress);
        this.mBottomView = (RelativeLayout) findViewById(R.id.rl_bottom);
        this.mPb = (ProgressBar) findViewById(R.id.pb_bottom);
    }

    /**
     * Creates the page timer and mainHandler, fires the startup requests, and handles the extras
     * for the detail page and the deep link.
     */
    public final void initData() {
        this.mPageTimer = new PageTimer(this);
        // mainHandler carries two kinds of message: arg1 4 for download progress in percent, and
        // what 1 for the once-a-second foreground timer.
        this.mainHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.arg1 == 4) {
                    // At 100 percent or more the bar is hidden and installApk is called with a
                    // null path.
                    if (msg.what >= 100) {
                        AsoWebViewActivity.this.mBottomView.setVisibility(View.GONE);
                        AppUtils.installApk(AsoWebViewActivity.this.appContext, null);
                    } else {
                        AsoWebViewActivity.this.mBottomView.setVisibility(View.VISIBLE);
                        AsoWebViewActivity.this.mPb.setProgress(msg.what);
                        AsoWebViewActivity.this.mProgressTv.setText("" + msg.what + "%");
                    }
                } else if (msg.what == 1) {
                    // Only the first entry of the top-package list is checked. An empty one
                    // returns without reposting, which stops the timer.
                    String topPackage = AppUtils.getTopPackages(AsoWebViewActivity.this.appContext)[0];
                    if (TextUtils.isEmpty(topPackage)) {
                        return;
                    }
                    Logger.debug(TAG, "topPackage:" + topPackage + "   mPackageName:" + AsoWebViewActivity.this.mPackageName + "  taskTime:" + AsoWebViewActivity.this.mTaskTime + "   diongTime:" + AsoWebViewActivity.this.mDoingTime);
                    // While another app is in front, nothing is counted but the tick is still
                    // reposted.
                    if (topPackage.equals(AsoWebViewActivity.this.mPackageName)) {
                        AsoWebViewActivity.this.mDoingTime++;
                        if (AsoWebViewActivity.this.mDoingTime == 1) {
                            Logger.debug(TAG, "");
                            // Report event 5 is sent once, on the first tick counted in the
                            // foreground.
                            ReportUtils.report(AsoWebViewActivity.this.appContext, 5, AsoWebViewActivity.this.mPackageName);
                        }
                        // For example, with mTaskTime 30, ticks 1 to 29 set taskStatus 2 with
                        // remainTime from 29 down to 1. Tick 30 sets 3 and returns without
                        // reposting, so the timer ends.
                        if (AsoWebViewActivity.this.mTaskTime <= AsoWebViewActivity.this.mDoingTime) {
                            Logger.debug(TAG, "");
                            AsoWebViewActivity.this.taskStatus = 3;
                            return;
                        }
                        AsoWebViewActivity.this.taskStatus = 2;
                        AsoWebViewActivity.this.remainTime = AsoWebViewActivity.this.mTaskTime - AsoWebViewActivity.this.mDoingTime;
                    }
                    Message msg1 = Message.obtain();
                    msg1.what = 1;
                    sendMessageDelayed(msg1, 1000L);
                }
            }
        };
        ReportUtils.fetch("https://ad.adsdk.example/api/ads/getThirdShareAppids", new AppIdCallback(getApplicationContext()));
        TaskRunner.execute(new TaskRunnable(this, "12"));
        Intent intent = getIntent();
        this.isH5DetailPage = intent.getBooleanExtra("isH5DetailPage", false);
        // A detail page shows the reward dialog with the task time and reward, and resets
        // TaskManager before the page is used.
        if (this.isH5DetailPage) {
            this.mTaskTime = intent.getIntExtra("taskTime", 0);
            this.taskReward = intent.getStringExtra("taskReward");
            new TaskRewardDialog(this, this.mTaskTime + "", "+" + this.taskReward).show();
            TaskManager.getInstance(this).reset();
        }
        // initListeners runs after this method and replaces this listener with
        // AsoDownloadListener.
        this.webView.setDownloadListener(new AsoTaskDownloadListener());
        String uriStr = getIntent().getStringExtra("uri");
        // Without a "uri" extra there is no deep link, and deepLinkInfo stays null.
        if (TextUtils.isEmpty(uriStr)) {
            return;
        }
        Uri uri = Uri.parse(uriStr);
        this.deepLinkInfo = this.mPageTimer.parseDeepLink(uri);
        // The deep link is opened only when its package is already installed.
        if (AppUtils.isInstalled(this.appContext, this.deepLinkInfo.packageName)) {
            TaskManager.getInstance(this.appContext).openDeepLink(this, this.deepLinkInfo, 0);
        }
    }

    /**
     * Attaches the web client, registers for package install broadcasts, and routes TaskManager
     * results to the page.
     */
    public final void initListeners() {
        this.webView.setWebViewClient(new AsoWebViewClient());
        this.webView.setDownloadListener(new AsoDownloadListener());
        // PACKAGE_ADDED and PACKAGE_REPLACED broadcasts carry a package: data URI, so the filter
        // matches them only with the "package" data scheme.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
        intentFilter.addAction("android.intent.action.PACKAGE_REPLACED");
        intentFilter.addDataScheme("package");
        this.mPackageReceiver = new PackageReceiver(this);
        registerReceiver(this.mPackageReceiver, intentFilter);
        // The same callback object is stored both in TaskManager and here, so onDestroy can check
        // by identity that it is still this page's before clearing it.
        TaskManager.getInstance(this.appContext).taskCallback = this.taskCallback = new TaskCallback() {
            @Override
            public void onSuccess(String json) {
                Logger.debug(TAG, "doTaskSuccess");
                // The JSON is put into the script as it is, as the argument of the page's
                // tb618Result, for both success and failure.
                AsoWebViewActivity.this.runScript(AsoWebViewActivity.this.webView, "tb618Result(" + json + ")");
            }

            @Override
            public void onFail(String json) {
                Logger.debug(TAG, "doTaskFail");
                AsoWebViewActivity.this.runScript(AsoWebViewActivity.this.webView, "tb618Result(" + json + ")");
            }
        };
    }

    private class AsoWebChromeClient extends WebChromeClient {
        private AsoWebChromeClient() {
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Only pages of task type 500 take their title bar text from the page title, and an
            // empty title is ignored.
            if (AsoWebViewActivity.this.taskType == 500 && !TextUtils.isEmpty(title)) {
                AsoWebViewActivity.this.mTitleBar.setTitleText(title);
            }
        }
    }

    private class AsoWebViewClient extends WebViewClient {
        private AsoWebViewClient() {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Updated at the start of each navigation. The field is volatile because bridge
            // methods read it from another thread.
            AsoWebViewActivity.this.loadedHost = Uri.parse(url).getHost();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Logger.debug(TAG, " webview url:" + url + "   priceLabel:" + AsoWebViewActivity.this.priceLabel);
            // The guide is shown only when a download page is pending: a package is set, the type
            // is "1", and a dialog is waiting.
            if (AsoWebViewActivity.this.mPackageName == null || !"1".equals(AsoWebViewActivity.this.downloadType) || AsoWebViewActivity.this.guideDialog == null) {
                return;
            }
            AsoWebViewActivity.this.guideDialog.show();
            // shown once, for the page that follows openDownloadPage
            AsoWebViewActivity.this.guideDialog = null;
        }
    }

    /**
     * Appends the comma-separated schemes from the page to the static list shared by every
     * instance of this activity. Duplicates are kept, and a null argument is caught and leaves the
     * list unchanged.
     */
    @JavascriptInterface
    public void addDeepLinkList(String urls) {
        try {
            String[] newArray = urls.split(",");
            List<String> list = new ArrayList<>();
            int i = 0;
            while (true) {
                String[] strArr = deepLinkSchemes;
                if (i >= strArr.length) {
                    break;
                }
                list.add(strArr[i]);
                i++;
            }
            for (int i2 = 0; i2 < newArray.length; i2++) {
                list.add(newArray[i2]);
            }
            // The array is replaced as a whole rather than changed in place.
            deepLinkSchemes = list.toArray(new String[list.size()]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void checkAppInstalled(String packageName) {
        Logger.info(TAG, "checkAppInstalled:" + packageName);
        // Sends 1 or 0 to the page's postApkInstalled.
        int installed = AppUtils.isInstalled(this, packageName) ? 1 : 0;
        runScript(this.webView, "postApkInstalled(" + installed + ")");
    }

    /**
     * Downloads an APK named by the page into Downloads/external_files, or installs a copy already
     * there, with duplicate requests turned into a toast.
     */
    @JavascriptInterface
    public void downloadApkByUrl(final String url, final String name, final String pkgName) {
        if (!isOpenedHost()) {
            Logger.debug("DownLoadApkManager", "not the page this one was opened for: " + this.loadedHost);
            return;
        }
        // DownloadApkManager is a single shared instance, so progress goes to the last page that
        // called this method until that page's onDestroy clears it.
        DownloadApkManager.getInstance(this.appContext).handler = this.progressHandler;
        DownloadApkManager manager = DownloadApkManager.getInstance(this.appContext);
        String separator = File.separator;
        // The folder is created if missing; a failed mkdirs is not checked here.
        String dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                .getAbsolutePath() + separator + "external_files";
        File dir = new File(dirPath);
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }
        String apkPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                .getAbsolutePath() + separator + "external_files" + separator + name + ".apk";
        // The name comes from the page. A name with ".." that resolves outside the folder is
        // rejected before anything is written or deleted.
        if (!isInsideDir(dir, new File(apkPath))) {
            Logger.debug("DownLoadApkManager", "apk path outside download folder: " + apkPath);
            return;
        }
        // This branch runs when the package differs from the last one started, or when no package
        // has been started yet.
        if (TextUtils.isEmpty(manager.lastPackageName) || !manager.lastPackageName.equals(pkgName)) {
            if (!manager.downloadingUrls.contains(url)) {
                // When the a_2.i check on the path passes, a valid existing APK is installed
                // instead of downloaded, and an invalid one is deleted before downloading again.
                if (androidx.appcompat.graphics.drawable.a_2.i(apkPath)) {
                    if (AppUtils.isApkValid(apkPath, manager.context)) {
                        AppUtils.installApk(manager.context, apkPath);
                        return;
                    }
                    new File(apkPath).delete();
                }
                // The URL and package are recorded before the task starts, so a repeated call from
                // the page sees them at once.
                manager.downloadingUrls.add(url);
                manager.lastPackageName = pkgName;
                ToastUtils.showDownloadStart(manager.context, "" + name + "");
                TaskRunner.execute(new DownloadTask(manager, url, pkgName, apkPath));
                return;
            }
            // The same URL is already being downloaded, so only the downloading toast is shown.
            Logger.debug("DownLoadApkManager", "");
            ToastUtils.showDownloading(manager.context);
            return;
        }
        Logger.debug("DownLoadApkManager", "\u5305\u540d\u4e00\u81f4\uff0c\u4e0d\u4e0b\u8f7d");
        // Same package as the last download: a valid finished file is installed, otherwise the
        // download is treated as still running.
        if (!new File(apkPath).exists() || !AppUtils.isApkValid(apkPath, manager.context)) {
            ToastUtils.showDownloading(manager.context);
            return;
        }
        AppUtils.installApk(manager.context, apkPath);
    }

    /** Whether the page now shown is on the host that this page was opened for: only it downloads or opens pages. */
    private boolean isOpenedHost() {
        // False while currentHost is null, and compared without regard to case.
        return this.currentHost != null && this.currentHost.equalsIgnoreCase(this.loadedHost);
    }

    /**
     * Canonical paths resolve ".." and symbolic links. The separator is appended so that a sibling
     * such as "external_files2" does not pass as inside "external_files". An IOException counts as
     * outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        TaskManager.getInstance(this);
        // the app-wide managers let go of this page's callback and progress handler
        if (TaskManager.getInstance(this).taskCallback == this.taskCallback) {
            TaskManager.getInstance(this).taskCallback = null;
        }
        if (DownloadApkManager.getInstance(this.appContext).handler == this.progressHandler) {
            DownloadApkManager.getInstance(this.appContext).handler = null;
        }
        // Task type 4 pages reset TaskManager when they close.
        if (this.taskType == 4) {
            TaskManager.getInstance(this).reset();
        }
        try {
            // The web view is detached from its parent before it is destroyed. All teardown shares
            // one try, so an exception at any step skips the rest, including unregisterReceiver.
            ViewParent parent = this.webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(this.webView);
            }
            this.webView.stopLoading();
            this.webView.getSettings().setJavaScriptEnabled(false);
            this.webView.clearHistory();
            this.webView.clearView();
            this.webView.removeAllViews();
            this.webView.destroy();
            this.webView = null;
            // Removing every message and post also ends the foreground timer and any pending
            // bottom-text update.
            this.mainHandler.removeCallbacksAndMessages(null);
            unregisterReceiver(this.mPackageReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the outside task. Queued handler work is dropped only if a task was active, and the
     * view changes are posted to the UI thread.
     */
    @JavascriptInterface
    public void homePage() {
        Logger.debug(TAG, "homePage");
        this.isPageLoaded2 = false;
        if (this.outsideTaskActive) {
            this.mainHandler.removeCallbacksAndMessages(null);
        }
        this.outsideTaskActive = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AsoWebViewActivity.this.webView != null) {
                    AsoWebViewActivity.this.webView.setOnTouchListener(null);
                }
                if (AsoWebViewActivity.this.mBottomText != null) {
                    AsoWebViewActivity.this.mBottomText.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Starts a new instance of this activity for an outside task. Its onCreate sees
     * "isOutsideTask" and calls initOutsideTask, and taskType -1 keeps it out of the type 4 back
     * handling.
     */
    @JavascriptInterface
    public void openYyzOutsideTask(String url, String taskId, int pageNum, int needScroll, int stayTime, String price2, int url_monitor, String title) {
        if (!isOpenedHost()) {
            return;
        }
        Intent intent = new Intent(this, AsoWebViewActivity.class);
        intent.putExtra("mdtec_activity_url", url);
        intent.putExtra("mdtec_activity_title", title);
        intent.putExtra("taskType", -1);
        intent.putExtra("isFromFragment", this.isFromFragment);
        intent.putExtra("isOutsideTask", true);
        intent.putExtra("taskId", taskId);
        intent.putExtra("pageNum", pageNum);
        intent.putExtra("needScroll", needScroll);
        intent.putExtra("time", stayTime);
        intent.putExtra("price2", price2);
        // The key is spelled "url_monito", the same spelling onCreate reads.
        intent.putExtra("url_monito", url_monitor);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    /**
     * Keeps the page's guide-click value; the four-argument form below uses 1.
     */
    @JavascriptInterface
    public void openDownloadPage(String packageName, String price, String taskB, String tp, int guideClick) {
        Logger.debug(TAG, "openDownloadPage:" + guideClick);
        this.isGuideClick = guideClick;
        startDownloadPage(packageName, price, taskB, tp);
    }

    @JavascriptInterface
    public void openDownloadPage(String packageName, String price, String taskB, String tp) {
        this.isGuideClick = 1;
        Logger.debug(TAG, "openDownloadPage22:" + this.isGuideClick);
        startDownloadPage(packageName, price, taskB, tp);
    }

    @JavascriptInterface
    public void isGuideClickPage(String isGuideClick) {
        Logger.debug(TAG, "webkit isGuide:" + isGuideClick);
        // Only "1" sets the flag. While it is set, the next back press calls the page's
        // closeClickGuide instead of navigating.
        this.isGuideClicked = "1".equals(isGuideClick);
    }

    /**
     * Starts an outside task in this same page with the given values. stayTime arrives in seconds.
     */
    @JavascriptInterface
    public void openOutsideTask(String url, String taskId, int pageNum, int needScroll, int stayTime, String price2, int url_monitor, String title) {
        Logger.debug(TAG, "openOutsideTask:" + url + "  taskId:" + taskId + "   pageNum:" + pageNum + "   needScroll:" + needScroll + "  stayTime:" + (stayTime * 1000) + "   price2:" + price2 + "  url_monito:" + url_monitor + "  title:" + title);
        this.outsideTaskActive = true;
        this.outsideTaskFinished = false;
        this.isPageLoaded2 = false;
        this.taskId = taskId;
        this.pageNum = pageNum;
        this.remainPages = pageNum;
        this.needScroll = needScroll == 1;
        this.stayTime = stayTime * 1000;
        this.priceLabel = price2 + "";
        this.pageTitle = title;
        this.pricePrefix = AppUtils.extractPricePrefix(this.priceLabel);
        this.priceStr = this.priceLabel.replace(this.pricePrefix, "");
        this.isPageLoaded = false;
        this.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AsoWebViewActivity.this.mBottomText.setVisibility(View.VISIBLE);
                if (AsoWebViewActivity.this.remainPages > 0) {
                    String text = AsoWebViewActivity.this.pageTitle + "" + (AsoWebViewActivity.this.remainPages - AsoWebViewActivity.this.pageNum) + "/";
                    AsoWebViewActivity.this.mBottomText.setText(Html.fromHtml(text + AsoWebViewActivity.this.remainPages + ""));
                    return;
                }
                AsoWebViewActivity.this.mBottomText.setText(AsoWebViewActivity.this.pageTitle);
            }
        }, 1000L);
        this.webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        AsoWebViewActivity.this.mDownY = event.getY();
                        return false;
                    case MotionEvent.ACTION_UP:
                        if (Math.abs(event.getY() - AsoWebViewActivity.this.mDownY) > 100.0f) {
                            Log.i(TAG, "页面未加载完毕，滑动事件不处理");
                            return false;
                        }
                        return false;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Marks the next pageInitFinish as a download page, so it sends the activation result.
     */
    @JavascriptInterface
    public void openUrl() {
        Logger.debug(TAG, "openUrl:");
        this.isDownloadPage = true;
    }

    @JavascriptInterface
    public void baiduJsUrl(final String url, int taskTime) {
        Logger.debug(TAG, "baiduJsUrl:" + url + "   baiduTaskTime:" + taskTime);
        // Once set, every later pageInitFinish clears mainHandler's queue, including the
        // foreground timer.
        this.isBaiduTask = true;
        try {
            new URL(url).getHost();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void tb618Status() {
        // Sends the current AdRequestParam.appInfo as JSON to the page's tb618Result.
        runScript(this.webView, "tb618Result(" + new Gson().toJson(AdRequestParam.appInfo) + ")");
    }

    @JavascriptInterface
    public void taskDetailShow(String type, String taskId, String packageName, String isSDK) {
        Logger.debug(TAG, "taskDetailShow  id:" + type + "   from:" + taskId + "   packageName:" + packageName + "   isSignType:" + isSDK);
        // The two runnables differ only in their second argument, "0" then "1". isSDK "1" becomes
        // 1, and any other value becomes 0.
        TaskRunner.execute(new TaskRunnable(this.appContext, type, "0", taskId, packageName, "1".equals(isSDK) ? 1 : 0));
        TaskRunner.execute(new TaskRunnable(this.appContext, type, "1", taskId, packageName, "1".equals(isSDK) ? 1 : 0));
    }

    /**
     * Starts tracking how long the tapped app stays in front, and launches that app if it is
     * installed.
     */
    @JavascriptInterface
    public void clickTbsAd(String packageName, int taskTime) {
        Logger.debug(TAG, "clickTbsAd packageName :" + packageName + "  time:" + taskTime);
        this.mPackageName = packageName;
        this.mTaskTime = taskTime;
        this.mDoingTime = 0;
        this.isDoingJiaShengTask = true;
        this.taskStatus = 0;
        // remainTime carries over from an earlier click unless it has run out. For example, a
        // first click with taskTime 30 sets it to 30.
        if (this.remainTime <= 0) {
            this.remainTime = taskTime;
        }
        // If the app is not installed, taskStatus stays 0 and no timer starts.
        if (AppUtils.isInstalled(this, packageName)) {
            this.taskStatus = 1;
            // one timer at a time: a timer of an earlier click stops
            this.mainHandler.removeMessages(1);
            this.mainHandler.sendEmptyMessage(1);
            AppUtils.launchApp(this, this.mPackageName);
        }
    }

    /**
     * Opens the item URL in a new page with the same title and task type. An isJs value of 1
     * becomes that page's isFromFragment.
     */
    @JavascriptInterface
    public void clickTaskItem(String url, int isJs) {
        Logger.debug(TAG, "clickTaskItem2:" + url + "  isNeedIntercept:" + isJs);
        if (!isOpenedHost()) {
            return;
        }
        String title = getIntent().getStringExtra("mdtec_activity_title");
        startPage(this.activity, url, title, this.taskType, isJs == 1);
    }

    /**
     * Called by the page once it is ready, and sends any pending results to it.
     */
    @JavascriptInterface
    public void pageInitFinish() {
        Logger.info(TAG, "pageInitFinish:" + this.needPopStatus + "   isActived:" + this.isActivated + "  isDownloadPage:" + this.isDownloadPage);
        if (this.needPopStatus) {
            this.needPopStatus = false;
            // For example, a status of 2 with 12 ticks left sends handlePopStatus(2,12).
            runScript(this.webView, "handlePopStatus(" + this.taskStatus + "," + this.remainTime + ")");
        }
        if (this.isDownloadPage) {
            if (this.isActivated) {
                runScript(this.webView, "receiveAppActivateComplete(" + this.isGuideClick + "");
            } else {
                // The second value is 2 if the package was installed when startDownloadPage ran,
                // otherwise 0.
                runScript(this.webView, "receiveAppActivateComplete(" + this.isGuideClick + "," + (this.isPackageInstalled ? 2 : 0) + "");
            }
            this.isDownloadPage = false;
        }
        if (this.isBaiduTask) {
            Logger.debug(TAG, "");
            Handler handler = this.mainHandler;
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * Refreshes the page on every return and decides whether the next pageInitFinish must report
     * the timer result.
     */
    @Override
    public final void onResume() {
        super.onResume();
        runScript(this.webView, "refreshPage()");
        String host = "";
        try {
            // A null or malformed page URL leaves host empty, so the timer check below does not
            // match.
            URL pageUrl = new URL(this.webView.getUrl());
            host = pageUrl.getHost();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only a return to a page on the launch host turns a running timer task into a pending
        // status report.
        if (this.isDoingJiaShengTask && host.equals(this.currentHost)) {
            this.isDoingJiaShengTask = false;
            this.needPopStatus = true;
        }
        if (!this.isH5DetailPage) {
            AppInfo appInfo = AdRequestParam.appInfo;
            try {
                Logger.debug(TAG, "appInfo:" + new Gson().toJson(appInfo));
                // A valid appInfo is used once: it is replaced with a fresh AppInfo before being
                // sent, and the page timer is stopped.
                if (appInfo != null && appInfo.valid) {
                    AdRequestParam.setAppInfo(new AppInfo());
                    runScript(this.webView, "" + new Gson().toJson(appInfo) + ")");
                    PageTimer pageTimer = this.mPageTimer;
                    if (pageTimer != null) {
                        pageTimer.stop();
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } else {
            AppInfo appInfo2 = AdRequestParam.appInfo;
            if (appInfo2 != null && appInfo2.valid) {
                String name = appInfo2.appName;
                // The app suffix is removed from the name before the name is shown in the open
                // dialog. Confirming that dialog closes this page.
                if (!TextUtils.isEmpty(name) && name.contains(appInfo2.appSuffix)) {
                    name = name.replace(appInfo2.appSuffix, "");
                }
                this.isH5Loaded = true;
                new AppOpenDialog(this, "+" + name, appInfo2.appSuffix).show(new LoadResult.Callback() {
                    @Override
                    public void onConfirm() {
                        AsoWebViewActivity.this.activity.finish();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        }
    }

    /**
     * Task type 4 pages go back through the web history or leave; other types first close a guide,
     * queue a status report, then go back or leave.
     */
    @Override
    public final void onBackPressed() {
        Logger.debug(TAG, "isGuideClickPage:" + this.isGuideClicked + "  taskStatus:" + this.taskStatus + "   remainTime: " + this.remainTime + "   isDoingJiaShengTask:" + this.isDoingJiaShengTask);
        if (this.taskType == 4) {
            if (this.isH5DetailPage) {
                // H5 detail pages go back through the history first. A page that has shown the
                // open dialog then closes, and any other page asks first with ExitConfirmDialog.
                if (this.webView != null && this.webView.canGoBack()) {
                    this.webView.goBack();
                    return;
                } else if (this.isH5Loaded) {
                    super.onBackPressed();
                    return;
                } else {
                    new ExitConfirmDialog(this, new LoadResult.Callback() {
                        @Override
                        public void onConfirm() {
                            // Confirming launches the deep-link app if it is installed; cancelling
                            // closes the page.
                            if (AsoWebViewActivity.this.deepLinkInfo != null && AppUtils.isInstalled(AsoWebViewActivity.this.activity, AsoWebViewActivity.this.deepLinkInfo.packageName)) {
                                AppUtils.launchApp(AsoWebViewActivity.this.activity, AsoWebViewActivity.this.deepLinkInfo.packageName);
                            }
                        }

                        @Override
                        public void onCancel() {
                            AsoWebViewActivity.this.activity.finish();
                        }
                    }).show();
                    return;
                }
            }
            if (this.webView != null && this.webView.canGoBack()) {
                this.webView.goBack();
            } else {
                super.onBackPressed();
            }
            this.mBottomView.setVisibility(View.GONE);
            return;
        }
        try {
            // An open guide takes the whole back press, and the page's closeClickGuide closes it.
            if (this.isGuideClicked) {
                runScript(this.webView, "closeClickGuide()");
                this.isGuideClicked = false;
                return;
            }
            if (this.isDoingJiaShengTask) {
                this.isDoingJiaShengTask = false;
                this.needPopStatus = true;
            }
            if (this.isFinishOnBack) {
                super.onBackPressed();
            }
            if (this.webView != null && this.webView.canGoBack()) {
                this.webView.goBack();
            } else if (this.isFromFragment) {
                runScript(this.webView, "newsPagePreClose()");
                this.isFromFragment = false;
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the URL of web downloads and does nothing more; APK downloads go through
     * downloadApkByUrl instead.
     */
    private class AsoDownloadListener implements DownloadListener {
        private AsoDownloadListener() {
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
            Logger.info(TAG, "AsoDownloadListener url::" + url);
        }
    }

    /**
     * Also only logs. initListeners replaces it with AsoDownloadListener before any page loads.
     */
    private class AsoTaskDownloadListener implements DownloadListener {
        private AsoTaskDownloadListener() {
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
            Logger.info(TAG, "AsoTaskDownloadListener url::" + url);
        }
    }
}
