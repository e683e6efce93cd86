/*
 * Binds a layout with a LinearLayout root that holds a RecyclerView, a text view and a plain
 * divider View. The inflate overloads build the tree and pass its root to bind. bind resolves
 * three children by id and reuses the root itself as horizontalRecyclerContainer. It either
 * returns the binding or throws a NullPointerException naming the first missing id. All fields are
 * final and set once.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;

public final class FragmentHorizontalRecyclerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View bottomHorizontalDivider;

  @NonNull
  public final AppCompatTextView emptyTextView;

  /**
   * Same object as rootView; bind fills it from the root, not from a child lookup.
   */
  @NonNull
  public final LinearLayout horizontalRecyclerContainer;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentHorizontalRecyclerBinding(@NonNull LinearLayout rootView,
      @NonNull View bottomHorizontalDivider, @NonNull AppCompatTextView emptyTextView,
      @NonNull LinearLayout horizontalRecyclerContainer, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.bottomHorizontalDivider = bottomHorizontalDivider;
    this.emptyTextView = emptyTextView;
    this.horizontalRecyclerContainer = horizontalRecyclerContainer;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHorizontalRecyclerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach; the caller adds getRoot() to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHorizontalRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching still gives the root layout params from parent;
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_horizontal_recycler, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHorizontalRecyclerBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id for the error message.
    int id;
    // Lookups run in a fixed order and id always holds the current one, so the first missing child
    // is the one reported.
    missingId: {
      id = R.id.bottomHorizontalDivider;
      View bottomHorizontalDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomHorizontalDivider == null) {
        break missingId;
      }

      id = R.id.emptyTextView;
      AppCompatTextView emptyTextView = ViewBindings.findChildViewById(rootView, id);
      if (emptyTextView == null) {
        break missingId;
      }

      // No null check is needed because the root always exists, but the cast throws
      // ClassCastException if it is not a LinearLayout.
      LinearLayout horizontalRecyclerContainer = (LinearLayout) rootView;

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new FragmentHorizontalRecyclerBinding((LinearLayout) rootView, bottomHorizontalDivider,
          emptyTextView, horizontalRecyclerContainer, recyclerView);
    }
    // getResourceName maps the numeric id to its name, for example recyclerView, so the message
    // says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
