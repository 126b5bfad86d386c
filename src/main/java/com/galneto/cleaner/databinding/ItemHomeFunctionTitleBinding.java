// View binding for res/layout/item_home_function_title.xml, written by hand in the shape the view-binding compiler gives.
package com.galneto.cleaner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.galneto.cleaner.R;

/**
 * Binding for item_home_function_title, whose root is a single TextView, so rootView and
 * functionSectionTitle are the same view.
 */
public final class ItemHomeFunctionTitleBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView functionSectionTitle;

  private ItemHomeFunctionTitleBinding(@NonNull TextView rootView, @NonNull TextView functionSectionTitle) {
    this.rootView = rootView;
    this.functionSectionTitle = functionSectionTitle;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomeFunctionTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates unattached so parent only gives layout params; attachToParent true then adds the root
   * to parent, which must be non-null.
   */
  @NonNull
  public static ItemHomeFunctionTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_home_function_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * No lookup by ID is made: the root is cast to TextView and used for both fields, so the only
   * failure is a ClassCastException when the root is another view type.
   */
  @NonNull
  public static ItemHomeFunctionTitleBinding bind(@NonNull View rootView) {
    TextView functionSectionTitle = (TextView) rootView;
    return new ItemHomeFunctionTitleBinding((TextView) rootView, functionSectionTitle);
  }
}
