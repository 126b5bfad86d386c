// View binding for res/layout/item_home_function_high.xml, written by hand in the shape the view-binding compiler gives.
package com.galneto.cleaner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.galneto.cleaner.R;

/**
 * Binding for item_home_function_high: a FrameLayout root with three required TextViews for the
 * title, explain text and high_lock.
 */
public final class ItemHomeFunctionHighBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView highTitle;

  @NonNull
  public final TextView highExplain;

  @NonNull
  public final TextView highLock;

  private ItemHomeFunctionHighBinding(@NonNull FrameLayout rootView, @NonNull TextView highTitle, @NonNull TextView highExplain, @NonNull TextView highLock) {
    this.rootView = rootView;
    this.highTitle = highTitle;
    this.highExplain = highExplain;
    this.highLock = highLock;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomeFunctionHighBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attach set to false so parent only shapes layout params, then adds the root when
   * attachToParent is true; that case needs a non-null parent.
   */
  @NonNull
  public static ItemHomeFunctionHighBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_home_function_high, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Finds high_title, high_explain and high_lock in order; the labelled block is left at the first
   * null and id then holds that ID, which getResourceName turns into the message. A layout missing
   * only high_lock passes the first two lookups and reports high_lock.
   */
  @NonNull
  public static ItemHomeFunctionHighBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.high_title;
      TextView highTitle = rootView.findViewById(id);
      if (highTitle == null) {
        break missingId;
      }

      id = R.id.high_explain;
      TextView highExplain = rootView.findViewById(id);
      if (highExplain == null) {
        break missingId;
      }

      id = R.id.high_lock;
      TextView highLock = rootView.findViewById(id);
      if (highLock == null) {
        break missingId;
      }

      // All three views were found; the root must be a FrameLayout or this cast throws
      // ClassCastException.
      return new ItemHomeFunctionHighBinding((FrameLayout) rootView, highTitle, highExplain, highLock);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
