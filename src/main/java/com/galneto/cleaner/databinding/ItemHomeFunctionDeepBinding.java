// View binding for res/layout/item_home_function_deep.xml, written by hand in the shape the view-binding compiler gives.
package com.galneto.cleaner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.galneto.cleaner.R;

/**
 * Binding for item_home_function_deep: a LinearLayout root with a required icon and title.
 */
public final class ItemHomeFunctionDeepBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView deepIcon;

  @NonNull
  public final TextView deepTitle;

  private ItemHomeFunctionDeepBinding(@NonNull LinearLayout rootView, @NonNull ImageView deepIcon, @NonNull TextView deepTitle) {
    this.rootView = rootView;
    this.deepIcon = deepIcon;
    this.deepTitle = deepTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflating with no parent and no attaching, so the root has no layout params from
   * a container.
   */
  @NonNull
  public static ItemHomeFunctionDeepBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent is used for layout params only; addView runs only when attachToParent is
   * true, and then parent must be non-null.
   */
  @NonNull
  public static ItemHomeFunctionDeepBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_home_function_deep, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up deep_icon, then deep_title; the first null one leaves its ID in id, so the exception
   * names it, e.g. a missing icon is reported even if the title is also absent. The root cast to
   * LinearLayout throws ClassCastException for other root types.
   */
  @NonNull
  public static ItemHomeFunctionDeepBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.deep_icon;
      ImageView deepIcon = rootView.findViewById(id);
      if (deepIcon == null) {
        break missingId;
      }

      id = R.id.deep_title;
      TextView deepTitle = rootView.findViewById(id);
      if (deepTitle == null) {
        break missingId;
      }

      return new ItemHomeFunctionDeepBinding((LinearLayout) rootView, deepIcon, deepTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
