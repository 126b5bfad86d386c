// Stand-in for the KS ad SDK's aggregate ad page: a plain placeholder view that keeps what it is
// given; a click on it is a conversion and goes to its convert listener.
package com.kwad.components.ad.interstitial.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.kwad.components.ad.interstitial.InterstitialPresenter;
import com.kwad.components.ad.interstitial.convert.AdConvertView;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.core.response.model.AdTemplate;

public class AggregateAdItemView extends FrameLayout {
    public boolean aggregateAdView;
    public int showTriggerType;
    public AdTemplate adTemplate;
    private AdConvertView.AdConvertListener convertListener;
    private long clickCount;

    public AggregateAdItemView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
        setOnClickListener(v -> {
            clickCount++;
            if (convertListener != null) {
                convertListener.onAdConverted(clickCount, 0);
            }
        });
    }

    public void setAggregateAdView(boolean aggregate) {
        aggregateAdView = aggregate;
    }

    public void setAdConvertListener(AdConvertView.AdConvertListener listener) {
        convertListener = listener;
    }

    public void setAggregateShowTriggerType(int type) {
        showTriggerType = type;
    }

    public void bindData(AdTemplate template, InterstitialPresenter presenter, KsAdVideoPlayConfig config,
                         KsInterstitialAd.AdInteractionListener listener) {
        adTemplate = template;
    }
}
