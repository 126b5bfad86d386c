/*
 * Checks how InterstitialPagerAdapter turns three ad templates into item views. Each template gets
 * one page, and each page goes to the item listener in position order and is the same object
 * instantiateItem returns. The aggregateType of the first template chooses the trigger type of the
 * second page. The click test shows that only a click on the first page reaches the convert
 * listener and the reporter.
 */
package com.kwad.components.ad.interstitial.aggregate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.kwad.components.ad.interstitial.InterstitialPresenter;
import com.kwad.components.ad.interstitial.report.InterstitialReporter;
import com.kwad.components.ad.interstitial.view.AggregateAdItemView;
import com.kwad.sdk.core.response.model.AdTemplate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InterstitialPagerAdapterTest {

    private static AdTemplate template(long posId, int aggregateType) {
        AdTemplate template = new AdTemplate();
        template.posId = posId;
        template.adInfo.aggregateType = aggregateType;
        return template;
    }

    private static List<AggregateAdItemView> bindAll(int aggregateType, int[] converted) {
        // Only the first template, posId 11, carries the given aggregateType. Templates 12 and 13
        // both get 0.
        List<AdTemplate> templates = Arrays.asList(template(11, aggregateType), template(12, 0), template(13, 0));
        InterstitialPagerAdapter adapter = new InterstitialPagerAdapter(templates.get(0), new InterstitialPresenter(), null, null);
        adapter.setAdTemplateList(templates);
        // The test expects this empty list to change nothing: bindAll still instantiates
        // getCount() pages and asserts three children afterwards.
        adapter.setAdTemplateList(new ArrayList<>());
        adapter.setConvertListener(() -> converted[0]++);
        List<AggregateAdItemView> bound = new ArrayList<>();
        adapter.setItemListener((view, position) -> {
            // The listener must see positions 0, 1 and 2 in order, one for each instantiateItem
            // call.
            assertEquals(bound.size(), position);
            bound.add(view);
        });
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        for (int i = 0; i < adapter.getCount(); i++) {
            Object page = adapter.instantiateItem(container, i);
            // The page instantiateItem returns must be the very view the item listener received.
            assertSame(bound.get(i), page);
        }
        assertEquals(3, container.getChildCount());
        return bound;
    }

    @Test
    public void onePagePerTemplateWithTriggerTypesAndFirstAdConversion() {
        int[] converted = new int[1];
        List<AggregateAdItemView> pages = bindAll(0, converted);

        // The first page is not flagged as an aggregate view, but the second is. With
        // aggregateType 0, both later pages get trigger type 7.
        assertFalse(pages.get(0).aggregateAdView);
        assertTrue(pages.get(1).aggregateAdView);
        assertEquals(7, pages.get(1).showTriggerType);
        assertEquals(7, pages.get(2).showTriggerType);
        assertEquals(13, pages.get(2).adTemplate.posId);

        // A click on an aggregate page leaves the count at 0. A click on the first page converts
        // once and reports posId 11 with a click count of 1.
        pages.get(1).performClick();
        assertEquals(0, converted[0]);
        pages.get(0).performClick();
        assertEquals(1, converted[0]);
        assertEquals(11, InterstitialReporter.getInstance().lastPosId);
        assertEquals(1, InterstitialReporter.getInstance().lastClickCount);
    }

    @Test
    public void videoAggregateTemplateMarksTheSecondPage() {
        List<AggregateAdItemView> pages = bindAll(1, new int[1]);
        // With aggregateType 1 on the first template, the second page gets trigger type 8 instead
        // of 7, while the third keeps 7.
        assertEquals(8, pages.get(1).showTriggerType);
        assertEquals(7, pages.get(2).showTriggerType);
    }
}
