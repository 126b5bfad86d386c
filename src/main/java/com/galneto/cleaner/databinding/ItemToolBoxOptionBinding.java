// View binding for res/layout/item_tool_box_option.xml, written by hand in the shape the view-binding compiler gives.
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
 * Binding for item_tool_box_option: a LinearLayout root with a required icon and name text.
 */
public final class ItemToolBoxOptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView toolBoxOptionIcon;

  @NonNull
  public final TextView toolBoxOptionName;

  private ItemToolBoxOptionBinding(@NonNull LinearLayout rootView, @NonNull ImageView toolBoxOptionIcon, @NonNull TextView toolBoxOptionName) {
    this.rootView = rootView;
    this.toolBoxOptionIcon = toolBoxOptionIcon;
    this.toolBoxOptionName = toolBoxOptionName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with a null parent and no attaching, so the root has no layout params from a
   * container.
   */
  @NonNull
  public static ItemToolBoxOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is told not to attach, so a non-null parent only shapes layout params; addView
   * then runs when attachToParent is true, which requires parent to be non-null.
   */
  @NonNull
  public static ItemToolBoxOptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_tool_box_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up tool_box_option_icon, then tool_box_option_name, breaking out at the first null with
   * its ID still in id, so the message carries that resource name; a layout without the icon is
   * reported as missing the icon even if the name is absent too. The root must be a LinearLayout.
   */
  @NonNull
  public static ItemToolBoxOptionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tool_box_option_icon;
      ImageView toolBoxOptionIcon = rootView.findViewById(id);
      if (toolBoxOptionIcon == null) {
        break missingId;
      }

      id = R.id.tool_box_option_name;
      TextView toolBoxOptionName = rootView.findViewById(id);
      if (toolBoxOptionName == null) {
        break missingId;
      }

      return new ItemToolBoxOptionBinding((LinearLayout) rootView, toolBoxOptionIcon, toolBoxOptionName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
