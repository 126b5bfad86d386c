/*
 * Shows one task web page inside a fragment, chosen by pageType from the fragment arguments, with
 * a URL built from AdGroupResult settings, signed user parameters and device values. It exposes
 * the fragment to page script as "midong" so the page can call the @JavascriptInterface methods.
 * Replies to the page go through callH5Action, which posts an H5ActionRunnable to the UI thread to
 * run a script. WebClient records loadedHost on every page start, and task pages open only while
 * it matches pageHost. Download and timed-task state set by page calls is read later by
 * pageInitFinish, onBackPressed, onResume and WebClient.onPageFinished.
 */
package com.drabevia.sdk.mduisdk.fragment;

import common.AdGroupResult;
import utils.AppUtils;
import common.CodecUtils;
import common.DeviceUtils;
import utils.ReportUtils;
import logging.Logger;
import utils.AppIdCallback;
import utils.ToastUtils;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import dialog.GuideDialog;

import com.drabevia.sdk.mduisdk.AsoWebViewActivity;
import com.drabevia.sdk.mduisdk.LoadResult;
import com.drabevia.sdk.mduisdk.R;
import com.drabevia.sdk.mduisdk.WebProgressHelper;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import task.PackageReceiver;
import task.TaskHandler;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;

import codec.HexUtils;

import task.TaskRunnable;
import task.TaskRunner;

import sign.SignUtils;

public class CommonTaskFragment extends Fragment {

    /**
     * Set in onCreateView from getActivity() before initViews runs; URL building, the package
     * receiver, dialogs and UI-thread posts all go through it.
     */
    public FragmentActivity activity;
    public WebView webView;
    public ProgressBar progressBar;
public ProgressBar bottomProgressBar;
    public RelativeLayout bottomLayout;
    /**
     * Read from the "pageType" argument: 1 loads the newsh5_url page, 2 the novel_url page, 3 the
     * minih5_url page and 4 a task page; it also picks the title and open mode in clickTaskItem.
     */
    public int pageType;
    public WebProgressHelper helper;
    /**
     * Static, so schemes added by addDeepLinkList stay for every later instance of the fragment in
     * the process; each call appends and keeps duplicates.
     */
    public static String[] deepLinkSchemes = new String[]{"weixin://", "pinduoduo://", "openapp.jdmoble://", "", "market://", "alipay://"};
    public TextView bottomText;
    /**
     * Whether packageName was already installed when startDownloadPage ran; pageInitFinish reports
     * it as 2 or 0.
     */
    public boolean isInstalled;
    public boolean isActived;
    /**
     * The three parts of a "head|middle|tail" price from startDownloadPage, e.g. "0.5|1|2" gives
     * dialog texts "+0.5" and "+1" for type "1" and "+2" for other types.
     */
    public String priceHead,priceTail,priceMiddle;
    /**
     * Runs the delayed guide dialog and message 1, the timer that clickTbsAd starts; onDestroy
     * clears it.
     */
    public TaskHandler handler;
    /**
     * Set for a type "1" download page or by openUrl; the next pageInitFinish sends one activation
     * report and clears it.
     */
    public boolean isDownloadPage;
    public String packageName;
    public String taskId;
    public String downloadType;
    /**
     * Host of the URL built in initViews; it stays null in loader mode or when the URL fails to
     * parse, which makes isPageHost false.
     */
    public String pageHost;
    // host of the page that the web view shows now; only pageHost's page opens task pages
    public volatile String loadedHost;
    public int taskStep;
    public boolean isGuideClickPage;
    /**
     * Remaining time passed to the page in handlePopStatus; clickTbsAd sets it only when it is
     * zero or less.
     */
    public int remainTime;
    public int tbsTime;
    /**
     * 0 after clickTbsAd, 1 once the clicked app was found installed and launched; sent to the
     * page together with remainTime.
     */
    public int taskStatus;
    /**
     * Last value from setUserVisibleHint; a novel page (type 2) ignores clickTaskItem while it is
     * false.
     */
    public boolean pageVisible;
    /**
     * Set by baiduJsUrl; makes pageInitFinish drop every pending handler callback and message.
     */
    public boolean baiduTask;
    public PackageReceiver downloadReceiver;
    /**
     * Echoed as the first argument of receiveAppActivateComplete; the four-argument
     * openDownloadPage resets it to 1.
     */
    public int guideClick =1;
    /**
     * Set when a timed task started by clickTbsAd ends by going back or by returning to pageHost;
     * the next pageInitFinish consumes it and sends handlePopStatus.
     */
    public boolean popStatusPending;
    /**
     * True from clickTbsAd until onBackPressed, or onResume on pageHost, turns it into
     * popStatusPending.
     */
    public boolean doingJiaShengTask;
    /**
     * Dialog built for a type "1" download page and kept until WebClient.onPageFinished shows it.
     */
    public GuideDialog guideDialog;
    public TextView progressText;
    public View rootView;
    public ImageView refreshButton;
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The arguments must hold "pageType", since a missing Bundle fails here. activity is set
     * before initViews because the URL building there reads it, and setupWebView comes after
     * because initViews is where the web view is found. Type 3 also fetches app ids and type 4
     * runs a TaskRunnable.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mdtec_fragment_kkz, container, false);
        Bundle bundle = this.getArguments();
        pageType = bundle.getInt("pageType");
        this.activity = this.getActivity();
        this.initViews(this.rootView);
        this.handler = new TaskHandler(this);
        if(pageType==3){
            ReportUtils.fetch("https://ad.adtask.example/api/ads/getThirdShareAppids",new AppIdCallback(this.getContext()));
        }
        this.setupWebView();
        if(pageType==4){
            TaskRunner.execute(new TaskRunnable(this.getContext(), "12"));
        }
        this.webView.setWebChromeClient(new ChromeClient());
        return rootView;
    }

    /**
     * Type 4 pages get neither the download listener nor the package receiver. The receiver hears
     * installs and updates of any app; the "package" data scheme is needed because those
     * broadcasts carry a package: URI, and a filter without a scheme would not match them.
     * onDestroy unregisters it.
     */
    public final void setupWebView() {
        this.webView.setWebViewClient(new WebClient(this));
        if (this.pageType != 4) {
            this.webView.setDownloadListener(new FileDownloadListener());
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.PACKAGE_ADDED");
            filter.addAction("android.intent.action.PACKAGE_REPLACED");
            filter.addDataScheme("package");
            this.downloadReceiver = new PackageReceiver(this);
            this.activity.registerReceiver(this.downloadReceiver, filter);
        }

    }

    /**
     * Records the app, the price parts and whether the app is installed, then after one second
     * either prepares the guide dialog for type "1", with cancel acting like back, or shows a
     * dialog with the tail price at once for other types. A price that does not split into exactly
     * three parts leaves the earlier price fields as they were.
     */
    public final void startDownloadPage(String packageName, String price, String taskId, String type) {
        Logger.debug("CommonTaskFragment",  "openDownloadPage2 packageName:" + packageName + "  price:" + price + "" + taskId + "   type:" + type);
        this.isInstalled = false;
        if (AppUtils.isInstalled(this.activity, packageName)) {
            this.isInstalled = true;
        }

        this.isActived = false;
        String[] prices = price.split("\\|");
        if (prices.length == 3) {
            this.priceHead = prices[0];
            this.priceMiddle = prices[1];
            this.priceTail = prices[2];
        }

        this.packageName = packageName;
        this.taskId = taskId;
        this.downloadType = type;
        // The delay runs on handler, so onDestroy or a baiduTask pageInitFinish removes it before
        // it fires.
        this.handler.postDelayed(new Runnable() {
            public final void run() {
                if ("1".equals(CommonTaskFragment.this.downloadType)) {
                    CommonTaskFragment.this.isDownloadPage = true;
                    CommonTaskFragment.this.guideDialog = new GuideDialog(CommonTaskFragment.this.activity, "+" + CommonTaskFragment.this.priceHead, taskId);
                    CommonTaskFragment.this.guideDialog.setPriceText("+" + CommonTaskFragment.this.priceMiddle);
                    CommonTaskFragment.this.guideDialog.cancelListener = new GuideDialog.CancelListener() {
                        public final void onCancel() {
                            CommonTaskFragment.this.onBackPressed();
                            Logger.info("CommonTaskFragment", "setiCancenlClick isGuideClick:" + CommonTaskFragment.this.guideClick);
                        }
                    };
                } else {
                    CommonTaskFragment.this.isDownloadPage = false;
                    GuideDialog dialog = new GuideDialog(CommonTaskFragment.this.activity, "+" + CommonTaskFragment.this.priceTail, taskId);
                    dialog.show();
                }

            }
        }, 1000L);
    }

    /**
     * Does nothing for a null web view or empty script, so calls made before onCreateView or after
     * onDestroy, which nulls webView, are dropped. Otherwise it posts to the UI thread, letting
     * bridge methods call it from any thread.
     */
    public final void callH5Action(WebView webView, String methodName) {
        if (webView != null && !TextUtils.isEmpty(methodName)) {
            try {
                this.activity.runOnUiThread(new H5ActionRunnable(webView, methodName));
            } catch (Exception exception) {
                Logger.info("", "callH5Action Exception:" + exception.getMessage());
                exception.printStackTrace();
            }

        }
    }

    /**
     * Returns true when the press was used here. On a guide-click page it only asks the page to
     * close the guide. Otherwise an active clickTbsAd task becomes popStatusPending so the next
     * pageInitFinish reports its status, and false is returned when there is no history to go back
     * to.
     */
    public final boolean onBackPressed() {
        Logger.debug("CommonTaskFragment", "isGuideClickPage:" + this.isGuideClickPage + "  taskStatus:" + this.taskStatus + "   remainTime: " + this.remainTime + "   isDoingJiaShengTask:" + this.doingJiaShengTask);
        if ( this.isGuideClickPage) {
            this.callH5Action(this.webView, "closeClickGuide()");
            Logger.debug("CommonTaskFragment", "onBackPressed closeClickGuide");
            return true;
        } else {
            if( this.doingJiaShengTask){
                doingJiaShengTask=false;
                popStatusPending=true;
            }
            if ( this.webView != null && this.webView.canGoBack()) {
                this.webView.goBack();
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Finds the views, exposes the fragment to page script and, outside loader mode, builds and
     * loads the URL for pageType. It needs activity, pageType and rootView set first.
     */
    public final void initViews(View view) {
        this.helper = new WebProgressHelper();
        this.webView = view.findViewById(R.id.webview);
        // Every @JavascriptInterface method of this class becomes callable from page script
        // through the name midong.
        this.webView.addJavascriptInterface(this, "midong");
        Bundle params = new Bundle();
        // allow video playback without a user gesture
        params.putBoolean("require", false);

        try {
            this.webView.getX5WebViewExtension().invokeMiscMethod("setVideoPlaybackRequiresUserGesture", params);
        } catch (Exception ignored) {

        }

        this.progressBar = view.findViewById(R.id.progressBar1);
        // Stays empty for a pageType other than 1 to 4, which then loads an empty URL and leaves
        // pageHost null.
        String url="";
        if (DeviceUtils.isLoaderMode()) {
            (new LoadResult(this.getActivity(), null)).load();
        } else {
            if (this.pageType == 3) {

                FragmentActivity activity=this.activity;
                String wxh5_url = "http://minih5.adtask.example/#/?api_host=http://ad.adtask.example/api/&";
                // A server value replaces the built-in page address when it is set.
                String serverUrl = AdGroupResult.getInstance(activity).get("minih5_url");
                if (!TextUtils.isEmpty(serverUrl)) {
                    wxh5_url = serverUrl;
                }

                StringBuilder params0 = new StringBuilder();
                String app_id = AdGroupResult.getInstance(activity).get("app_id");
                String user_id = AdGroupResult.getInstance(activity).get("user_id");
                String app_key = AdGroupResult.getInstance(activity).get("app_key");
                params0.append(SignUtils.buildParams(activity, app_id, user_id));
                // The sign is the lower-case hex digest of the same params followed by app_key; if
                // digesting throws, the text null is appended in its place.
                String sign = SignUtils.buildParams(activity, app_id, user_id) + app_key;
                String md5str = null;
                MessageDigest md5;
                if (sign != null && sign != "") {
                    try {
                        md5 = MessageDigest.getInstance("");
                        md5str = HexUtils.toHex(md5.digest(sign.getBytes())).toLowerCase();
                    } catch (Exception e) {
                        md5str = null;
                        e.printStackTrace();
                    }
                }

                params0.append("&sign=").append(md5str).append("&sdkversion=").append("3.1.0.2");

                url = wxh5_url + "&" + params0.toString();
                Logger.logUrl("WeChat:" + CodecUtils.encode(url));
                // isFragment=1 is added after logging, so the logged URL leaves it out.
                url = url + "&isFragment=1";

            } else {

                if (this.pageType == 1) {
                    FragmentActivity activity=this.activity;

                    String news_h5_url =  AdGroupResult.getInstance(activity).get("newsh5_url");
                    // An empty address only shows a toast; the URL is still built and loaded.
                    if(TextUtils.isEmpty(news_h5_url)){
                        ToastUtils.show(activity, "\u770b\u770b\u8d5a\u4efb\u52a1\u672a\u914d\u7f6e");
                    }
                    String app_id = AdGroupResult.getInstance(activity).get("app_id");
                    String user_id = AdGroupResult.getInstance(activity).get("user_id");

                    StringBuilder params1 = new StringBuilder();
                    params1.append(news_h5_url).append("&");
                    params1.append("sign=");
                    String sign = CodecUtils.encode(SignUtils.buildParams(activity, app_id, user_id));

                    // URL-encoding keeps the encoded sign as one query value even if it holds
                    // characters such as & or =.
                    params1.append(URLEncoder.encode(sign));
                    params1.append("&token=");
                    params1.append( AdGroupResult.getInstance(activity).get("token"));
                    params1.append("");
                    params1.append(app_id);
                    params1.append("&imei=");
                    params1.append(DeviceUtils.getDeviceId(activity));
                    params1.append("&cuid=");
                    params1.append(user_id);
                    params1.append("&sdkversion=").append("3.1.0.2");
                    url = params1.toString();
                    Logger.logUrl("News:" + CodecUtils.encode(url));
                    url = url + "&isFragment=1";

                } else if (this.pageType == 2) {
                    FragmentActivity activity=this.activity;
                    String novel_h5_url =  AdGroupResult.getInstance(activity).get("novel_url");
                    if(TextUtils.isEmpty(novel_h5_url)){
                        ToastUtils.show(activity, "\u5c0f\u8bf4\u4efb\u52a1\u672a\u914d\u7f6e");
                    }
                    String app_id = AdGroupResult.getInstance(activity).get("app_id");
                    String user_id = AdGroupResult.getInstance(activity).get("user_id");
                    StringBuilder params2 = new StringBuilder();
                    params2.append(novel_h5_url).append("&");
                    params2.append("sign=");
                    String sign = CodecUtils.encode(SignUtils.buildParams(activity, app_id, user_id));

                    params2.append(URLEncoder.encode(sign));
                    params2.append("&token=");
                    params2.append( AdGroupResult.getInstance(activity).get("token"));
                    params2.append("");
                    params2.append(app_id);
                    params2.append("&imei=");
                    params2.append(DeviceUtils.getDeviceId(activity));
                    params2.append("&cuid=");
                    params2.append(user_id);
                    params2.append("&sdkversion=");
                    params2.append("3.1.0.2");
                    params2.append("&isX5Success=").append(0);
                    url = params2.toString();
                    Logger.logUrl("Novel:" + CodecUtils.encode(url));

                    if (!"419".equals(AdGroupResult.getInstance(this.getContext()).get("app_id"))) {
                        url = url + "&isFragment=1";
                    }

                } else if (this.pageType == 4) {
                    FragmentActivity activity=this.activity;
                    String task_h5_url =  AdGroupResult.getInstance(activity).get("");

                    StringBuilder params4 = new StringBuilder();
                    String app_id = AdGroupResult.getInstance(activity).get("app_id");
                    String user_id = AdGroupResult.getInstance(activity).get("user_id");
                    params4.append(task_h5_url).append("&");
                    params4.append("sign=");
                    String sign = CodecUtils.encode(SignUtils.buildParams(activity, app_id, user_id));
                    params4.append(URLEncoder.encode(sign));
                    params4.append("&token=");
                    params4.append( AdGroupResult.getInstance(activity).get("token"));
                    params4.append("");
                    params4.append(app_id);
                    params4.append("&imei=");
                    params4.append(DeviceUtils.getDeviceId(activity));
                    params4.append("&cuid=");
                    params4.append(user_id);
                    params4.append("&sdkversion=").append("3.1.0.2");
                    url = params4.toString();
                    Logger.logUrl("" + CodecUtils.encode(url));
                    url = url + "&isFragment=1";
                }

            }
            // only the part before the query parameters is logged, it carries no sign or token
            Logger.verbose("CommonTaskFragment", "AsoWeb url:" + url.split("&")[0]);

            try {
                // pageHost is later compared with loadedHost; a URL that fails to parse leaves it
                // null, which disables task pages.
                this.pageHost = new URL(url).getHost();
            } catch (MalformedURLException exception) {
                exception.printStackTrace();
            }

            this.webView.loadUrl(url);
        }

        // The helper is bound to the top bar first; progressBar is then pointed at the bottom bar,
        // so later uses of the field act on that one.
        this.helper.bind( this.webView, this.progressBar);

        this.bottomText = (TextView)this.rootView.findViewById( R.id.tv_bottom_text);

        this.progressBar = (ProgressBar)this.rootView.findViewById(R.id.progressbar);
        this.progressText = (TextView)this.rootView.findViewById( R.id.tv_progress);

        this.bottomLayout = (RelativeLayout)this.rootView.findViewById( R.id.rl_bottom);
        this.refreshButton = (ImageView) this.rootView.findViewById( R.id.iv_refresh);


        // Refresh is shown from the start only on news and novel pages; onResume decides again for
        // novel pages.
        if(pageType==1  || pageType==2 ){
        this. refreshButton.setVisibility(View.VISIBLE);
        }
        this. refreshButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                webView.reload();
            }
        });
           bottomProgressBar = (ProgressBar)this.rootView.findViewById(R.id.pb_bottom);

    }

    /**
     * Called by the page once it has initialized. A pending status goes out as handlePopStatus,
     * e.g. taskStatus 1 and remainTime 30 give "handlePopStatus(1,30)". A download page then gets
     * one activation report with guideClick and, when not activated, 2 if the app was installed or
     * 0 if not. For a baiduTask every pending handler callback is dropped, including a guide
     * dialog not yet built and timer message 1.
     */
    @JavascriptInterface
    public void pageInitFinish() {
        Logger.info("CommonTaskFragment", "pageInitFinish:" + this.popStatusPending + "   isActived:" + this.isActived + "  isDownloadPage:" + this.isDownloadPage);
        if (this.popStatusPending) {
            this.popStatusPending = false;
            this.callH5Action(this.webView, "handlePopStatus(" + this.taskStatus + "," + this.remainTime + ")");
        }

        if (this.isDownloadPage) {
            if (this.isActived) {
                this.callH5Action(this.webView, "receiveAppActivateComplete(" + this.guideClick + "");
            } else {
                this.callH5Action(this.webView, "receiveAppActivateComplete(" + this.guideClick + "," + (isInstalled ? 2 : 0) + "");
            }

            this.isDownloadPage = false;
        }

        if (this.baiduTask) {
            Logger.debug("CommonTaskFragment", "");
            if (this.handler != null) {
                this.handler.removeCallbacksAndMessages(null);
            }
        }

    }

    /**
     * Appends the comma-separated entries to the static list, e.g. "a,b" adds two. A null argument
     * throws inside the try and leaves the list as it was. The array is rebuilt and swapped whole
     * rather than changed in place.
     */
    @JavascriptInterface
    public void addDeepLinkList(String deepLinks) {
        try {
        String[] links = deepLinks.split(",");
        ArrayList list = new ArrayList();

            for(int i = 0; i < deepLinkSchemes.length; ++i) {
                list.add(deepLinkSchemes[i]);
            }

            for(int j = 0; j < links.length; ++j) {
                list.add(links[j]);
            }

            deepLinkSchemes =    (String[])list.toArray(new String[list.size()]);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Marks the fragment as running a baiduTask, which pageInitFinish then acts on.
     */
    @JavascriptInterface
    public void baiduJsUrl(String url, int time) {
        Logger.debug("CommonTaskFragment", "baiduJsUrl:" + url + "   baiduTaskTime:" + time);
        this.baiduTask = true;

        try {
            (new URL(url)).getHost();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /** Whether the page now shown is on pageHost, the host of the page this one loaded: only it opens task pages. */
    private boolean isPageHost() {
        // equalsIgnoreCase returns false for a null loadedHost, so nothing opens before the first
        // page has started.
        return this.pageHost != null && this.pageHost.equalsIgnoreCase(this.loadedHost);
    }

    /**
     * Opens url in AsoWebViewActivity only from pageHost's page, and a novel page must also be
     * visible. News pages open with mode 1 and their title, types 2 to 4 with mode 2 and their own
     * titles, and other types open nothing. intercept 1 passes true, any other value false.
     */
    @JavascriptInterface
    public void clickTaskItem(String url, int intercept) {
        Logger.debug("CommonTaskFragment", "clickTaskItem2:" + url + "  isNeedIntercept:" + intercept);
        if (!isPageHost()) {
            return;
        }
        if (!this.pageVisible && this.pageType == 2) {
            Logger.debug("CommonTaskFragment", "\u9875\u9762\u4e0d\u53ef\u89c1\uff0c\u62e6\u622a");
            return;
        }
        if (this.pageType == 1) {
            String title = AdGroupResult.getInstance(this.activity).getOrDefault("metec_news_title", "");
            AsoWebViewActivity.startPage(this.getActivity(), url, title, 1, intercept == 1);
        } else {
            String title;
            if (this.pageType == 2) {
                title = AdGroupResult.getInstance(this.activity).getOrDefault("metec_novel_title", "");
            } else if (this.pageType == 3) {
                title = AdGroupResult.getInstance(this.activity).getOrDefault("metec_wechat_title", "");
            } else if (this.pageType == 4) {
                title = AdGroupResult.getInstance(this.activity).getOrDefault("metec_task_title", "");
            } else {
                return;
            }
            AsoWebViewActivity.startPage(this.getActivity(), url, title, 2, intercept == 1);
        }
    }

    /**
     * This can run before onCreateView, when webView is still null and the refresh call is
     * dropped.
     */
    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.pageVisible = isVisibleToUser;
        this.callH5Action(this.webView, "refreshPage()");
    }


    /**
     * Asks the page to refresh and to report that it is shown, then checks the current page's
     * host. Back on pageHost, an active clickTbsAd task becomes popStatusPending, as in
     * onBackPressed. If the current URL does not parse, host stays "" and the check fails.
     */
    @Override
    public final void onResume() {
        super.onResume();
        Logger.debug("CommonTaskFragment", "CommonTakFragment onResume");
        this.callH5Action(this.webView, "refreshPage()");
        this.callH5Action(this.webView, "pageShow()");
        String host="";
        try {
            URL pageUrl = new URL(this.webView.getUrl());
            host = pageUrl.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if( doingJiaShengTask && host.equals(pageHost)){
            doingJiaShengTask = false;
            popStatusPending = true;
        }

        // Novel pages decide refresh visibility again on every resume from
        // DeviceUtils.isRefreshHidden.
        if (this.pageType ==2) {
            if (DeviceUtils.isRefreshHidden(this.getContext())){
                refreshButton.setVisibility(View.GONE);
            }else{
                refreshButton.setVisibility(View.VISIBLE);
            }

        }
    }
    /**
     * Starts AsoWebViewActivity as an outside task with every argument as an extra; url goes in
     * under both "mdtec_activity_url" and "url". Only pageHost's page may do this. The log shows
     * time multiplied by 1000 as stayTime.
     */
    @JavascriptInterface
    public void openOutsideTask(String url, String taskId, int pageNum, int needScroll, int time, String price2, int url_monito, String title) {
        Logger.debug("CommonTaskFragment", "openOutsideTask:" + url + "  taskId:" + taskId + "   pageNum:" + pageNum + "   needScroll:" + needScroll + "  stayTime:" + time * 1000 + "   price2:" + price2 + "  url_monito:" + url_monito + "  title:" + title);
        if (!isPageHost()) {
            return;
        }
        Intent intent = new Intent(this.getActivity(), AsoWebViewActivity.class);
        intent.putExtra( "mdtec_activity_url", url);
        intent.putExtra( "mdtec_activity_title","");
        intent.putExtra( "taskType", 1);
        intent.putExtra( "isFromFragment", false);
        intent.putExtra( "url", url);
        intent.putExtra( "taskId", taskId);
        intent.putExtra("pageNum", pageNum);
        intent.putExtra("needScroll", needScroll);
        intent.putExtra( "time", time);
        intent.putExtra( "price2", price2);
        intent.putExtra( "url_monito", url_monito);
        intent.putExtra( "title", title);
        intent.putExtra( "openOutsideTask", true);
        this.startActivity(intent);
    }


    /**
     * Only "1" marks a guide-click page; any other value, null included, clears it, and
     * onBackPressed checks the result.
     */
    @JavascriptInterface
    public void isGuideClickPage(String isGuide) {
        Logger.debug("CommonTaskFragment", "webkit isGuide:" + isGuide);
        this.isGuideClickPage = "1".equals(isGuide);
    }

        /**
         * Answers the page with postApkInstalled(1) or postApkInstalled(0).
         */
        @JavascriptInterface
    public void checkAppInstalled(String packageName) {
        Logger.info("CommonTaskFragment", "checkAppInstalled:" + packageName);
        int isInstall = AppUtils.isInstalled(this.activity, packageName) ? 1 : 0;
        this.callH5Action(this.webView, "postApkInstalled(" + isInstall + ")");
    }

    /**
     * This form keeps the page's guideClick; the four-argument form resets it to 1 so an earlier
     * value does not carry over.
     */
    @JavascriptInterface
    public void openDownloadPage(String packageName, String price, String taskId, String type, int guideClick) {
        Logger.debug("CommonTaskFragment", "openDownloadPage:" + guideClick);
        this.guideClick = guideClick;
        this.startDownloadPage(packageName, price, taskId, type);
    }

    @JavascriptInterface
    public void openDownloadPage(String packageName, String price, String taskId, String type) {
        this.guideClick = 1;
        Logger.debug("CommonTaskFragment", "openDownloadPage22:" + guideClick);
        this.startDownloadPage(packageName, price, taskId, type);
    }

    /**
     * Marks the page as a download page so the next pageInitFinish sends an activation report.
     */
    @JavascriptInterface
    public void openUrl() {
        Logger.debug("CommonTaskFragment", "openUrl:");
        this.isDownloadPage = true;
    }

    /**
     * Removes the web view's touch listener and hides the bottom text, posted to the UI thread
     * because views must be changed there.
     */
    @JavascriptInterface
    public void homePage() {
        Logger.debug("CommonTaskFragment", "homePage");
        this.activity.runOnUiThread(new Runnable() {
            public final void run() {
                if (  CommonTaskFragment.this.webView != null) {
                    CommonTaskFragment.this.webView.setOnTouchListener(null);
                }

                if ( CommonTaskFragment.this.bottomText != null) {
                    CommonTaskFragment.this.bottomText.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * Starts a timed task for packageName. A positive earlier remainTime is kept, so 12 stays 12
     * while 0 becomes time, e.g. 30. If the app is installed, taskStatus becomes 1, timer message
     * 1 restarts and the app launches; otherwise taskStatus stays 0 and nothing launches, though
     * the task still counts as active for onBackPressed and onResume.
     */
    @JavascriptInterface
    public void clickTbsAd(String packageName, int time) {
        Logger.debug("CommonTaskFragment", "clickTbsAd packageName :" + packageName + "  time:" + time);
        this.packageName = packageName;
        this.tbsTime = time;
        this.taskStep = 0;
        doingJiaShengTask=true;
        this.taskStatus = 0;
        if(this.remainTime<=0)this.remainTime=time;
        if (AppUtils.isInstalled(this.activity, packageName)) {
           this. taskStatus = 1;
            // one timer at a time: a timer of an earlier click stops
            this.handler.removeMessages(1);
            this.handler.sendEmptyMessage(1);
            AppUtils.launchApp(this.activity, this.packageName);
        }

    }

    /**
     * The web view is detached from its parent before it is destroyed, and the field is nulled so
     * later callH5Action calls are dropped. Clearing handler stops a delayed guide dialog and the
     * clickTbsAd timer from firing after the fragment is gone. Any exception from unregistering is
     * logged and dropped; for type 4, downloadReceiver is still null here because setupWebView
     * registers none.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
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
        this.handler.removeCallbacksAndMessages(null);

        try {
            this.activity.unregisterReceiver(this.downloadReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    public static final class ChromeClient extends WebChromeClient {
    }

    public static final class FileDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        }
    }

    /**
     * Runs one script in the page with a "javascript:" prefix and ignores its result; it must run
     * on the UI thread, which callH5Action arranges.
     */
    public static final class H5ActionRunnable implements Runnable {
        public final WebView webView;
        public final String script;

        @Override
        public final void run() {
            this.webView.evaluateJavascript("javascript:" + this.script, null);
        }

        public H5ActionRunnable(WebView webView, String script) {
            this.webView = webView;
            this.script = script;
        }
    }

    /**
     * onPageStarted records the host of each page as it starts, so isPageHost follows navigation;
     * loadedHost is volatile because bridge methods may read it from another thread.
     */
    public static final class WebClient extends WebViewClient {
        private final CommonTaskFragment fragment;

        public WebClient(CommonTaskFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            fragment.loadedHost = Uri.parse(url).getHost();
        }

        // the guide dialog of a download page (type "1") shows once that page has loaded, as in AsoWebViewActivity
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The dialog is cleared after showing so that it appears once. If the one-second delay
            // ends after a load, it waits for the next finished page.
            if (fragment.packageName != null && "1".equals(fragment.downloadType) && fragment.guideDialog != null) {
                fragment.guideDialog.show();
                fragment.guideDialog = null;
            }
        }
    }
}
