// View binding for res/layout/item_home_function_ad.xml, written by hand in the shape the view-binding compiler gives.
package com.galneto.cleaner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.galneto.cleaner.R;

/**
 * Binding for item_home_function_ad, whose root FrameLayout is itself the ad container, so
 * rootView and adContainer hold the same object.
 */
public final class ItemHomeFunctionAdBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout adContainer;

  private ItemHomeFunctionAdBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout adContainer) {
    this.rootView = rootView;
    this.adContainer = adContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomeFunctionAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching so a parent only sets layout params; attachToParent true adds the
   * root to parent, which must then be non-null.
   */
  @NonNull
  public static ItemHomeFunctionAdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_home_function_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * No ID lookup happens: the root view is cast and used as adContainer, so bind never throws the
   * missing-view exception, only ClassCastException when the root is not a FrameLayout.
   */
  @NonNull
  public static ItemHomeFunctionAdBinding bind(@NonNull View rootView) {
    FrameLayout adContainer = (FrameLayout) rootView;
    return new ItemHomeFunctionAdBinding((FrameLayout) rootView, adContainer);
  }
}
