// View binding for res/layout/activity_cleaner_main.xml, written by hand in the shape the view-binding compiler gives.
package com.galneto.cleaner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;
import com.galneto.cleaner.R;
import com.kwad.sdk.lib.widget.viewpager.tabstrip.PagerSlidingTabStrip;

/**
 * Typed handle on the inflated activity_cleaner_main layout: a LinearLayout root holding the
 * main_pager ViewPager and the main_tabs tab strip, both required and found once in bind.
 */
public final class ActivityCleanerMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewPager mainPager;

  @NonNull
  public final PagerSlidingTabStrip mainTabs;

  private ActivityCleanerMainBinding(@NonNull LinearLayout rootView, @NonNull ViewPager mainPager, @NonNull PagerSlidingTabStrip mainTabs) {
    this.rootView = rootView;
    this.mainPager = mainPager;
    this.mainTabs = mainTabs;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCleanerMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCleanerMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach false still lets a non-null parent supply layout params; attaching is
    // done next only on request, and then parent must not be null.
    View root = inflater.inflate(R.layout.activity_cleaner_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCleanerMainBinding bind(@NonNull View rootView) {
    int id;
    // Views are looked up in order, pager then tabs; id holds the one last tried, so the first
    // missing view breaks out and is named in the exception.
    missingId: {
      id = R.id.main_pager;
      ViewPager mainPager = rootView.findViewById(id);
      if (mainPager == null) {
        break missingId;
      }

      id = R.id.main_tabs;
      PagerSlidingTabStrip mainTabs = rootView.findViewById(id);
      if (mainTabs == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root throws
      // ClassCastException.
      return new ActivityCleanerMainBinding((LinearLayout) rootView, mainPager, mainTabs);
    }
    // getResourceName turns the numeric id into package:type/name text, e.g. naming main_tabs when
    // only the pager was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
