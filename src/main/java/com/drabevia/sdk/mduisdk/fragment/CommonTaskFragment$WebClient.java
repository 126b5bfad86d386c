package com.drabevia.sdk.mduisdk.fragment;

import com.tencent.smtt.sdk.WebViewClient;

public final class CommonTaskFragment$WebClient extends WebViewClient {
}
