// View binding for res/layout/item_home_function_six.xml, written by hand in the shape the view-binding compiler gives.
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
 * Binding for item_home_function_six: a LinearLayout root holding a required icon, title and
 * explain text.
 */
public final class ItemHomeFunctionSixBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView functionIcon;

  @NonNull
  public final TextView functionTitle;

  @NonNull
  public final TextView functionExplain;

  private ItemHomeFunctionSixBinding(@NonNull LinearLayout rootView, @NonNull ImageView functionIcon, @NonNull TextView functionTitle, @NonNull TextView functionExplain) {
    this.rootView = rootView;
    this.functionIcon = functionIcon;
    this.functionTitle = functionTitle;
    this.functionExplain = functionExplain;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument inflate with a null parent and no attaching.
   */
  @NonNull
  public static ItemHomeFunctionSixBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent only supplies layout params since the inflater is told not to attach; the
   * root is added by hand when attachToParent is true, which needs a non-null parent.
   */
  @NonNull
  public static ItemHomeFunctionSixBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_home_function_six, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks function_icon, function_title and function_explain in that order; the first null one
   * ends the labelled block with its ID left in id, so the exception names that view, e.g. a
   * missing title is reported before a missing explain text. A root that is not a LinearLayout
   * throws ClassCastException at the cast.
   */
  @NonNull
  public static ItemHomeFunctionSixBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.function_icon;
      ImageView functionIcon = rootView.findViewById(id);
      if (functionIcon == null) {
        break missingId;
      }

      id = R.id.function_title;
      TextView functionTitle = rootView.findViewById(id);
      if (functionTitle == null) {
        break missingId;
      }

      id = R.id.function_explain;
      TextView functionExplain = rootView.findViewById(id);
      if (functionExplain == null) {
        break missingId;
      }

      return new ItemHomeFunctionSixBinding((LinearLayout) rootView, functionIcon, functionTitle, functionExplain);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
