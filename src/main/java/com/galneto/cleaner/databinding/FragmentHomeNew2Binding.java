// View binding for res/layout/fragment_home_new2.xml, written by hand in the shape the view-binding compiler gives.
package com.galneto.cleaner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.galneto.cleaner.R;

/**
 * Typed handle on the inflated fragment_home_new2 layout: a LinearLayout root holding the
 * ib_permission_warn image button and the list_view RecyclerView, both required and found once in
 * bind.
 */
public final class FragmentHomeNew2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton ibPermissionWarn;

  @NonNull
  public final RecyclerView listView;

  private FragmentHomeNew2Binding(@NonNull LinearLayout rootView, @NonNull ImageButton ibPermissionWarn, @NonNull RecyclerView listView) {
    this.rootView = rootView;
    this.ibPermissionWarn = ibPermissionWarn;
    this.listView = listView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeNew2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeNew2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach false still lets a non-null parent supply layout params; attaching is
    // done next only on request, and then parent must not be null.
    View root = inflater.inflate(R.layout.fragment_home_new2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeNew2Binding bind(@NonNull View rootView) {
    int id;
    // Views are looked up in order, warning button then list; id holds the one last tried, so the
    // first missing view breaks out and is named in the exception.
    missingId: {
      id = R.id.ib_permission_warn;
      ImageButton ibPermissionWarn = rootView.findViewById(id);
      if (ibPermissionWarn == null) {
        break missingId;
      }

      id = R.id.list_view;
      RecyclerView listView = rootView.findViewById(id);
      if (listView == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root throws
      // ClassCastException.
      return new FragmentHomeNew2Binding((LinearLayout) rootView, ibPermissionWarn, listView);
    }
    // getResourceName turns the numeric id into package:type/name text, e.g. naming list_view when
    // only the button was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
