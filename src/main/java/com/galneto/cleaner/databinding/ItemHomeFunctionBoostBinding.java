// View binding for res/layout/item_home_function_boost.xml, written by hand in the shape the view-binding compiler gives.
package com.galneto.cleaner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.galneto.cleaner.R;

/**
 * Binding for item_home_function_boost: a LinearLayout root with an icon, title, explain text and
 * button, each required.
 */
public final class ItemHomeFunctionBoostBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView boostIcon;

  @NonNull
  public final TextView boostTitle;

  @NonNull
  public final TextView boostExplain;

  @NonNull
  public final Button boostButton;

  private ItemHomeFunctionBoostBinding(@NonNull LinearLayout rootView, @NonNull ImageView boostIcon, @NonNull TextView boostTitle, @NonNull TextView boostExplain, @NonNull Button boostButton) {
    this.rootView = rootView;
    this.boostIcon = boostIcon;
    this.boostTitle = boostTitle;
    this.boostExplain = boostExplain;
    this.boostButton = boostButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomeFunctionBoostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater gets false so parent only supplies layout params; the root is added to parent
   * only when attachToParent is true, and parent must then be non-null.
   */
  @NonNull
  public static ItemHomeFunctionBoostBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_home_function_boost, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks boost_icon, boost_title, boost_explain and boost_button in that order and breaks out of
   * the labelled block at the first null; id still holds that view's ID, so getResourceName turns
   * it into the name in the exception message. For example, a layout with icon and title but no
   * explain text reports boost_explain even if the button is also missing.
   */
  @NonNull
  public static ItemHomeFunctionBoostBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.boost_icon;
      ImageView boostIcon = rootView.findViewById(id);
      if (boostIcon == null) {
        break missingId;
      }

      id = R.id.boost_title;
      TextView boostTitle = rootView.findViewById(id);
      if (boostTitle == null) {
        break missingId;
      }

      id = R.id.boost_explain;
      TextView boostExplain = rootView.findViewById(id);
      if (boostExplain == null) {
        break missingId;
      }

      id = R.id.boost_button;
      Button boostButton = rootView.findViewById(id);
      if (boostButton == null) {
        break missingId;
      }

      // Reached only when all four views were found; the root cast throws ClassCastException
      // unless it is a LinearLayout.
      return new ItemHomeFunctionBoostBinding((LinearLayout) rootView, boostIcon, boostTitle, boostExplain, boostButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
