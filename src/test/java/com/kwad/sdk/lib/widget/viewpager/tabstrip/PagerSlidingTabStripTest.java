package com.kwad.sdk.lib.widget.viewpager.tabstrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.kwad.WidgetTestPages;
import com.kwad.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PagerSlidingTabStripTest {

    @Test
    public void bindsOneTabPerPageAndFollowsThePager() {
        ViewPager pager = WidgetTestPages.pager("Home", "Tools", "Tasks");
        PagerSlidingTabStrip strip = new PagerSlidingTabStrip(pager.getContext());
        strip.setViewPager(pager);

        assertEquals(3, strip.getTabsContainer().getChildCount());
        assertEquals("Tools", ((TextView) strip.getTabsContainer().getChildAt(1)).getText().toString());
        assertTrue(strip.getTabsContainer().getChildAt(0).isSelected());

        strip.getTabsContainer().getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, strip.selectedPosition);
        assertTrue(strip.getTabsContainer().getChildAt(2).isSelected());

        pager.setCurrentItem(1, false);
        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getWidth() / 2f);
        assertEquals(1, strip.currentPosition);
        assertEquals(0.5f, strip.positionOffset, 0.05f);
        pager.endFakeDrag();
    }

    @Test
    public void layoutAttributesTakeEffect() {
        ViewPager pager = WidgetTestPages.pager("A", "B");
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ksad_pstsTabPaddingLeftRight, "7px")
                .addAttribute(R.attr.ksad_pstsTabPaddingRight, "3px")
                .addAttribute(R.attr.ksad_pstsTextAllCaps, "true")
                .build();
        PagerSlidingTabStrip strip = new PagerSlidingTabStrip(pager.getContext(), attrs);
        strip.setViewPager(pager);

        TextView tab = (TextView) strip.getTabsContainer().getChildAt(0);
        assertEquals(7, strip.getTabPadding());
        assertEquals(7, tab.getPaddingLeft());
        assertEquals(3, tab.getPaddingRight());
        assertTrue(tab.isAllCaps());
    }

    @Test
    public void savedStateBringsBackThePosition() {
        ViewPager pager = WidgetTestPages.pager("A", "B", "C");
        PagerSlidingTabStrip strip = new PagerSlidingTabStrip(pager.getContext());
        strip.setViewPager(pager);
        pager.setCurrentItem(2, false);
        Parcelable state = strip.onSaveInstanceState();

        PagerSlidingTabStrip restored = new PagerSlidingTabStrip(pager.getContext());
        restored.onRestoreInstanceState(state);
        assertEquals(2, restored.currentPosition);
    }

    @Test(expected = IllegalStateException.class)
    public void aPagerWithoutAdapterIsRefused() {
        ViewPager pager = WidgetTestPages.pager("A");
        pager.setAdapter((PagerAdapter) null);
        new PagerSlidingTabStrip(pager.getContext()).setViewPager(pager);
    }
}
