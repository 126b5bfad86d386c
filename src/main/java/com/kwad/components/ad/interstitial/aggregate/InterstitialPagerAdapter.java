/*
 * Supplies the pages for a ViewPager that shows a list of interstitial ads, one
 * AggregateAdItemView per AdTemplate. setAdTemplateList fills the list before the pager asks for
 * items. instantiateItem then builds each view, adds it to the container and binds its template
 * with the shared presenter, video config and interaction listener. Only page 0 gets a convert
 * listener, which reports the conversion and then notifies the ConvertListener. The ItemListener
 * hears about every page that is built.
 */
package com.kwad.components.ad.interstitial.aggregate;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.kwad.components.ad.interstitial.InterstitialPresenter;
import com.kwad.components.ad.interstitial.convert.AdConvertView;
import com.kwad.components.ad.interstitial.report.InterstitialReporter;
import com.kwad.components.ad.interstitial.view.AggregateAdItemView;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.core.response.helper.AdInfoHelper;
import com.kwad.sdk.core.response.helper.AdTemplateHelper;
import com.kwad.sdk.core.response.model.AdTemplate;

import java.util.ArrayList;
import java.util.List;

public final class InterstitialPagerAdapter extends PagerAdapter {
    private final List<AdTemplate> mAdTemplateList = new ArrayList<>();
    private final InterstitialPresenter presenter;           //展示的控制器
    private final KsAdVideoPlayConfig videoPlayConfig;               //视频的播放配置
    private final KsInterstitialAd.AdInteractionListener adInteractionListener;   //广告互动监听器
    private final boolean videoTemplate;

    private ConvertListener convertListener;
    private ItemListener itemListener;

    public interface ItemListener {
        void onItemInstantiated(AggregateAdItemView aggregateAdItemView, int position);
    }

    public interface ConvertListener {
        void onFirstAdConverted(); //第一个广告转化之后回调
    }

    public InterstitialPagerAdapter(AdTemplate template, InterstitialPresenter presenter,
                                    KsAdVideoPlayConfig videoPlayConfig, KsInterstitialAd.AdInteractionListener adInteractionListener) {
        this.presenter = presenter;
        this.videoPlayConfig = videoPlayConfig;
        this.adInteractionListener = adInteractionListener;

        // True when the template passed to the constructor has aggregate type 1; the only effect
        // is on the trigger type given to page 1.
        videoTemplate = AdInfoHelper.getAggregateType(AdTemplateHelper.getAdInfo(template)) == 1;
    }

    @Override
    public int getCount() {
        return mAdTemplateList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key object, so the two are the same
        // object when they belong together.
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        AggregateAdItemView aggregateAdItemView = new AggregateAdItemView(container.getContext());
        container.addView(aggregateAdItemView);
        aggregateAdItemView.setAggregateAdView(position > 0);

        if (position == 0) {
            aggregateAdItemView.setAdConvertListener(new AdConvertView.AdConvertListener() {
                @Override
                public void onAdConverted(long adClickCount, long videoPlayedDuration) {
                    // position is always 0 here, so the report uses the posId of the first
                    // template in the list as it stands when the conversion happens.
                    InterstitialReporter.getInstance().reportFirstAdConvert(mAdTemplateList.get(position).posId, adClickCount, videoPlayedDuration);
                    if (convertListener != null) {
                        convertListener.onFirstAdConverted();
                    }
                }
            });
        }

        if (position > 0) {
            if (position == 1) {
                // Page 1 gets trigger type 8 when videoTemplate is set and 7 otherwise; pages 2
                // and later always get 7, and page 0 gets none.
                aggregateAdItemView.setAggregateShowTriggerType(videoTemplate ? 8 : 7);
            } else {
                aggregateAdItemView.setAggregateShowTriggerType(7);
            }
        }

        // The ItemListener is called after binding, so it receives a view that already holds its
        // ad.
        aggregateAdItemView.bindData(mAdTemplateList.get(position), presenter, videoPlayConfig, adInteractionListener);
        if (itemListener != null) {
            itemListener.onItemInstantiated(aggregateAdItemView, position);
        }
        return aggregateAdItemView;
    }

    public final void setAdTemplateList(List<AdTemplate> data) {
        // Null or empty input is ignored and the previous list stays; otherwise the list is
        // replaced as a whole.
        if (data != null && data.size() > 0) {
            mAdTemplateList.clear();
            mAdTemplateList.addAll(data);
        }
    }

    public final void setItemListener(ItemListener listener) {
        this.itemListener = listener;
    }

    public final void setConvertListener(ConvertListener listener) {
        this.convertListener = listener;
    }
}
