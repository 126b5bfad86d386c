// View binding for res/layout/fragment_home_top.xml, written by hand in the shape the view-binding compiler gives.
package com.galneto.cleaner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.galneto.cleaner.R;

/**
 * Holds the root LinearLayout of fragment_home_top and its title, explain text and button, each
 * looked up once in bind so callers reach them as fields.
 */
public final class FragmentHomeTopBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView homeTopTitle;

  @NonNull
  public final TextView homeTopExplain;

  @NonNull
  public final Button homeTopButton;

  private FragmentHomeTopBinding(@NonNull LinearLayout rootView, @NonNull TextView homeTopTitle, @NonNull TextView homeTopExplain, @NonNull Button homeTopButton) {
    this.rootView = rootView;
    this.homeTopTitle = homeTopTitle;
    this.homeTopExplain = homeTopExplain;
    this.homeTopButton = homeTopButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached.
   */
  @NonNull
  public static FragmentHomeTopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes false to the inflater so a non-null parent only supplies layout params; the root is
   * then added by hand when attachToParent is true, which needs parent to be non-null.
   */
  @NonNull
  public static FragmentHomeTopBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_home_top, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks views up in field order and stops at the first missing one: id keeps the last ID tried,
   * so the exception names that view's resource, e.g. a layout with a title but no
   * home_top_explain reports home_top_explain. The root is cast to LinearLayout, so another root
   * type throws ClassCastException.
   */
  @NonNull
  public static FragmentHomeTopBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.home_top_title;
      TextView homeTopTitle = rootView.findViewById(id);
      if (homeTopTitle == null) {
        break missingId;
      }

      id = R.id.home_top_explain;
      TextView homeTopExplain = rootView.findViewById(id);
      if (homeTopExplain == null) {
        break missingId;
      }

      id = R.id.home_top_button;
      Button homeTopButton = rootView.findViewById(id);
      if (homeTopButton == null) {
        break missingId;
      }

      return new FragmentHomeTopBinding((LinearLayout) rootView, homeTopTitle, homeTopExplain, homeTopButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
