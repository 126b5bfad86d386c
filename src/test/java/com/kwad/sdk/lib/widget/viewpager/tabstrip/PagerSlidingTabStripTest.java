/*
 * Checks that PagerSlidingTabStrip builds one tab per page of a test pager. It also checks that
 * the strip keeps its selection and scroll fields in step with the pager, whether the change comes
 * from a tab click, setCurrentItem or a fake drag. Further tests cover an added click-only tab and
 * the text shadow, the padding and all-caps attributes, saved state, and the refusal of a pager
 * that has no adapter.
 */
package com.kwad.sdk.lib.widget.viewpager.tabstrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.TextView;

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
        // The first tab starts selected, matching the pager's item 0.
        assertTrue(strip.getTabsContainer().getChildAt(0).isSelected());

        // A tab click moves both the pager and selectedPosition to 2, and selects that tab.
        strip.getTabsContainer().getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, strip.selectedPosition);
        assertTrue(strip.getTabsContainer().getChildAt(2).isSelected());

        pager.setCurrentItem(1, false);
        pager.beginFakeDrag();
        // A leftward drag of half the pager width moves halfway toward page 2. currentPosition
        // stays 1 and positionOffset is about 0.5, within 0.05.
        pager.fakeDragBy(-pager.getWidth() / 2f);
        assertEquals(1, strip.currentPosition);
        assertEquals(0.5f, strip.positionOffset, 0.05f);
        // Ends the drag so the pager is not left in a dragging state.
        pager.endFakeDrag();
    }

    @Test
    public void rebuiltTabsKeepTheSelectionShadowAndAClickOnlyTab() {
        ViewPager pager = WidgetTestPages.pager("A", "B", "C");
        PagerSlidingTabStrip strip = new PagerSlidingTabStrip(pager.getContext());
        PagerSlidingTabStrip.Tab more = new PagerSlidingTabStrip.Tab("more", "More");
        int[] clicks = {0};
        more.setOnTabClickListener(v -> clicks[0]++);
        // The click-only tab comes after the three page tabs, at index 3, and has no page of its
        // own.
        strip.setClickOnlyTabStrip(more);
        // The first and third arguments come back below as the tab's shadow radius, 2, and its dy,
        // 3.
        strip.setShadow(2f, 1f, 3f, Color.BLACK);
        strip.setViewPager(pager);
        TextView first = (TextView) strip.getTabsContainer().getChildAt(0);
        assertEquals(2f, first.getShadowRadius(), 0f);
        assertEquals(3f, first.getShadowDy(), 0f);

        // the click-only tab runs its listener and leaves the pager where it is
        strip.getTabsContainer().getChildAt(3).performClick();
        assertEquals(1, clicks[0]);
        assertEquals(0, pager.getCurrentItem());

        pager.setCurrentItem(1, false);
        // After the tabs are rebuilt, the selection follows the pager's item 1 instead of going
        // back to the first tab.
        strip.notifyDataSetChanged();
        assertTrue(strip.getTabsContainer().getChildAt(1).isSelected());
    }

    @Test
    public void layoutAttributesTakeEffect() {
        ViewPager pager = WidgetTestPages.pager("A", "B");
        // The left-right padding of 7 sets the tab padding and the left side. The right padding of
        // 3 overrides only the right side.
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
        // The state is saved after the pager moved to item 2. It is restored into a new strip that
        // has no pager bound.
        Parcelable state = strip.onSaveInstanceState();

        PagerSlidingTabStrip restored = new PagerSlidingTabStrip(pager.getContext());
        restored.onRestoreInstanceState(state);
        assertEquals(2, restored.currentPosition);
    }

    @Test(expected = IllegalStateException.class)
    public void aPagerWithoutAdapterIsRefused() {
        ViewPager pager = WidgetTestPages.pager("A");
        // Removing the adapter is what makes setViewPager throw the expected
        // IllegalStateException.
        pager.setAdapter(null);
        new PagerSlidingTabStrip(pager.getContext()).setViewPager(pager);
    }
}
