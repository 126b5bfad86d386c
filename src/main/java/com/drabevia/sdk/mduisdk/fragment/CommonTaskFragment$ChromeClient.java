package com.drabevia.sdk.mduisdk.fragment;

import com.tencent.smtt.sdk.WebChromeClient;

public final class CommonTaskFragment$ChromeClient extends WebChromeClient {
}
