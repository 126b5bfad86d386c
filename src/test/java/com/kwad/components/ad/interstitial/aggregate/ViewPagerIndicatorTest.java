/*
 * Checks ViewPagerIndicator against pagers with three pages, two pages and one page. It covers the
 * measured size built from the dot attributes, and a first-page fill that lasts the first ad's
 * show time and then calls the play progress listener. It also covers the two cases that start no
 * fill. Time moves on only when a test idles Robolectric's paused main looper, so a fill's length
 * can be read from the looper clock.
 */
package com.kwad.components.ad.interstitial.aggregate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.kwad.WidgetTestPages;
import com.kwad.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerIndicatorTest {

    private static int measuredWidth(View view) {
        // AT_MOST with a large bound lets the indicator report the width it wants instead of being
        // held to a fixed size.
        int atMost = View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST);
        view.measure(atMost, atMost);
        return view.getMeasuredWidth();
    }

    @Test
    public void firstPageFillEndsAfterTheShowTimeAndTellsTheListener() {
        ViewPager pager = WidgetTestPages.pager("A", "B", "C");
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ksad_dot_distance, "2px")
                .addAttribute(R.attr.ksad_dot_selected_width, "30px")
                .addAttribute(R.attr.ksad_dot_unselected_width, "4px")
                .addAttribute(R.attr.ksad_dot_height, "5px")
                .build();
        ViewPagerIndicator indicator = new ViewPagerIndicator(pager.getContext(), attrs);
        boolean[] finished = new boolean[1];
        indicator.setPlayProgressListener(() -> finished[0] = true);
        // The test treats the value as seconds: the listener is expected between 3000 and 3100 ms
        // after the start.
        indicator.setFirstAdShowTime(3);
        indicator.setViewPager(pager);

        // one widened bar and two narrow ones with their gaps
        assertEquals(30 + 2 * (2 + 4), measuredWidth(indicator));
        assertEquals(5, indicator.getMeasuredHeight());

        long start = SystemClock.uptimeMillis();
        assertFalse(finished[0]);
        // Steps the clock 1 ms at a time for at most 5 s and stops as soon as the listener fires,
        // so the elapsed time is exact to the millisecond.
        for (int i = 0; i < 5000 && !finished[0]; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        }
        assertTrue(finished[0]);
        // the fill takes the whole show time
        long elapsed = SystemClock.uptimeMillis() - start;
        // The elapsed value is the failure message, so a miss shows the actual duration.
        assertTrue(String.valueOf(elapsed), elapsed >= 3000 && elapsed < 3100);
    }

    @Test
    public void noShowTimeHidesTheIndicator() {
        ViewPager pager = WidgetTestPages.pager("A", "B");
        ViewPagerIndicator indicator = new ViewPagerIndicator(pager.getContext());
        boolean[] finished = new boolean[1];
        indicator.setPlayProgressListener(() -> finished[0] = true);
        indicator.setFirstAdShowTime(0);
        indicator.setViewPager(pager);

        // A show time of 0 hides the indicator outright, and ten seconds of idling bring no
        // listener call.
        assertEquals(View.GONE, indicator.getVisibility());
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertFalse(finished[0]);
    }

    @Test
    public void aSinglePageStartsNoFill() {
        ViewPager pager = WidgetTestPages.pager("A");
        ViewPagerIndicator indicator = new ViewPagerIndicator(pager.getContext());
        boolean[] finished = new boolean[1];
        indicator.setPlayProgressListener(() -> finished[0] = true);
        indicator.setFirstAdShowTime(1);
        indicator.setViewPager(pager);

        // With a single page, the listener stays silent even after five times the 1 s show time,
        // yet the indicator remains visible.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertFalse(finished[0]);
        assertEquals(View.VISIBLE, indicator.getVisibility());
    }
}
