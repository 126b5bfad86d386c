// View binding for res/layout/item_tool_box_title.xml, written by hand in the shape the view-binding compiler gives.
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
 * Binding for item_tool_box_title, whose root is a lone TextView, so rootView and toolBoxTitle
 * point to one view.
 */
public final class ItemToolBoxTitleBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView toolBoxTitle;

  private ItemToolBoxTitleBinding(@NonNull TextView rootView, @NonNull TextView toolBoxTitle) {
    this.rootView = rootView;
    this.toolBoxTitle = toolBoxTitle;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument inflate with a null parent and no attaching.
   */
  @NonNull
  public static ItemToolBoxTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates unattached so parent only sets layout params, then adds the root when attachToParent
   * is true; parent must then be non-null.
   */
  @NonNull
  public static ItemToolBoxTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_tool_box_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root is cast to TextView with no lookup, so bind fails only with ClassCastException when
   * the root is another view type.
   */
  @NonNull
  public static ItemToolBoxTitleBinding bind(@NonNull View rootView) {
    TextView toolBoxTitle = (TextView) rootView;
    return new ItemToolBoxTitleBinding((TextView) rootView, toolBoxTitle);
  }
}
