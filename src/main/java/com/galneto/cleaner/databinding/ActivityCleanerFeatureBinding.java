// View binding for res/layout/activity_cleaner_feature.xml, written by hand in the shape the view-binding compiler gives.
package com.galneto.cleaner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.galneto.cleaner.R;

/**
 * Typed handle on the inflated activity_cleaner_feature layout: its LinearLayout root and the
 * required feature_title text view, found once in bind.
 */
public final class ActivityCleanerFeatureBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView featureTitle;

  private ActivityCleanerFeatureBinding(@NonNull LinearLayout rootView, @NonNull TextView featureTitle) {
    this.rootView = rootView;
    this.featureTitle = featureTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCleanerFeatureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCleanerFeatureBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach false still lets a non-null parent supply layout params; attaching is
    // done next only on request, and then parent must not be null.
    View root = inflater.inflate(R.layout.activity_cleaner_feature, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCleanerFeatureBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets a missing view break out with id still naming it, so the exception
    // reports that view.
    missingId: {
      id = R.id.feature_title;
      TextView featureTitle = rootView.findViewById(id);
      if (featureTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root throws
      // ClassCastException.
      return new ActivityCleanerFeatureBinding((LinearLayout) rootView, featureTitle);
    }
    // getResourceName turns the numeric id into package:type/name text for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
