// View binding for res/layout/item_tool_box_options.xml, written by hand in the shape the view-binding compiler gives.
package com.galneto.cleaner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.galneto.cleaner.R;

/**
 * Binding for item_tool_box_options, whose root is the RecyclerView itself, so rootView and
 * toolBoxOptions are the same object.
 */
public final class ItemToolBoxOptionsBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView toolBoxOptions;

  private ItemToolBoxOptionsBinding(@NonNull RecyclerView rootView, @NonNull RecyclerView toolBoxOptions) {
    this.rootView = rootView;
    this.toolBoxOptions = toolBoxOptions;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemToolBoxOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only gives layout params since the inflater does not attach; the root is added by hand
   * when attachToParent is true, needing a non-null parent.
   */
  @NonNull
  public static ItemToolBoxOptionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_tool_box_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * No ID lookup: the root is cast to RecyclerView for both fields, so the only failure is
   * ClassCastException when the layout root has another type.
   */
  @NonNull
  public static ItemToolBoxOptionsBinding bind(@NonNull View rootView) {
    RecyclerView toolBoxOptions = (RecyclerView) rootView;
    return new ItemToolBoxOptionsBinding((RecyclerView) rootView, toolBoxOptions);
  }
}
