// View binding for res/layout/item_home_top_pager.xml, written by hand in the shape the view-binding compiler gives.
package com.galneto.cleaner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;
import com.galneto.cleaner.R;

/**
 * Binding for item_home_top_pager, whose root is the ViewPager itself, so rootView and
 * homeTopPager refer to one object.
 */
public final class ItemHomeTopPagerBinding implements ViewBinding {
  @NonNull
  private final ViewPager rootView;

  @NonNull
  public final ViewPager homeTopPager;

  private ItemHomeTopPagerBinding(@NonNull ViewPager rootView, @NonNull ViewPager homeTopPager) {
    this.rootView = rootView;
    this.homeTopPager = homeTopPager;
  }

  @Override
  @NonNull
  public ViewPager getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomeTopPagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only supplies layout params to the inflated pager; it is attached by addView when
   * attachToParent is true, and parent must then be non-null.
   */
  @NonNull
  public static ItemHomeTopPagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_home_top_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root is cast straight to ViewPager with no ID lookup, so bind throws ClassCastException
   * rather than the missing-view exception if the root is another type.
   */
  @NonNull
  public static ItemHomeTopPagerBinding bind(@NonNull View rootView) {
    ViewPager homeTopPager = (ViewPager) rootView;
    return new ItemHomeTopPagerBinding((ViewPager) rootView, homeTopPager);
  }
}
