/*
 * Builds a ViewPager for widget tests and makes it the content of an activity that Robolectric has
 * built and set up. Its adapter makes one TextView page for each title it is given. The same title
 * is also returned as that page's title. Before the pager is returned, pending main-looper work
 * runs, so tests can attach indicators or tab strips to a pager that is already in a window.
 */
package com.kwad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** A ViewPager in an activity, with one titled text page per title. */
public final class WidgetTestPages {
    private WidgetTestPages() {
    }

    public static ViewPager pager(String... titles) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // An empty titles array gives a pager with no pages.
                return titles.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The page object is the TextView itself, because instantiateItem returns the view
                // it added.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(container.getContext());
                page.setText(titles[position]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        activity.setContentView(pager);
        // Runs the work that setContentView and setAdapter posted to the paused main looper, so
        // the pager has gone through layout before a test reads its width or binds to it.
        ShadowLooper.idleMainLooper();
        return pager;
    }
}
