/*
 * Binds the fragment_rsb_description layout to a typed object whose root must be a
 * ConstraintLayout containing a RecyclerView. inflate builds the tree and calls bind, which finds
 * the RecyclerView by id and throws a NullPointerException naming that id if it is absent. The
 * dialog binding also calls bind directly on its nested description view.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;

public final class FragmentRsbDescriptionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView descriptionsRecyclerView;

  /**
   * Refers to the same object as rootView.
   */
  @NonNull
  public final ConstraintLayout rsbDescriptionConstraintLayout;

  private FragmentRsbDescriptionBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView descriptionsRecyclerView,
      @NonNull ConstraintLayout rsbDescriptionConstraintLayout) {
    this.rootView = rootView;
    this.descriptionsRecyclerView = descriptionsRecyclerView;
    this.rsbDescriptionConstraintLayout = rsbDescriptionConstraintLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRsbDescriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRsbDescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used here only to build the root's layout parameters. If attachToParent is true,
    // parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_rsb_description, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRsbDescriptionBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.descriptionsRecyclerView;
      RecyclerView descriptionsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionsRecyclerView == null) {
        break missingId;
      }

      // The root cast comes after the lookup, so a missing RecyclerView is reported before a root
      // that is not a ConstraintLayout, which would throw ClassCastException.
      ConstraintLayout rsbDescriptionConstraintLayout = (ConstraintLayout) rootView;

      return new FragmentRsbDescriptionBinding((ConstraintLayout) rootView, descriptionsRecyclerView,
          rsbDescriptionConstraintLayout);
    }
    // id still holds the RecyclerView id, because that is the only lookup that can break out.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
