/*
 * Binds the fragment_recycler_inside_card layout: a NestedScrollView root with a MaterialCardView
 * and a RecyclerView that are found by id. inflate produces the root, and bind builds the binding
 * only if both children exist, otherwise throwing a NullPointerException naming the missing id.
 * The root is exposed both through getRoot and through nestedScrollView.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lordeza.pioneer.R;

/**
 * A view binding for the fragment_recycler_inside_card layout
 */
public final class FragmentRecyclerInsideCardBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MaterialCardView cardRecyclerContainer;

  /**
   * The root itself, the same object getRoot returns.
   */
  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentRecyclerInsideCardBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialCardView cardRecyclerContainer, @NonNull NestedScrollView nestedScrollView,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.cardRecyclerContainer = cardRecyclerContainer;
    this.nestedScrollView = nestedScrollView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecyclerInsideCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecyclerInsideCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_recycler_inside_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecyclerInsideCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cardRecyclerContainer;
      MaterialCardView cardRecyclerContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardRecyclerContainer == null) {
        break missingId;
      }

      // Cast rather than looked up, since findChildViewById skips the root. The cast sits between
      // the two lookups, so a root of another type throws ClassCastException only when
      // cardRecyclerContainer was found, before recyclerView is searched.
      NestedScrollView nestedScrollView = (NestedScrollView) rootView;

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new FragmentRecyclerInsideCardBinding((NestedScrollView) rootView, cardRecyclerContainer,
          nestedScrollView, recyclerView);
    }
    // id here is whichever of the two lookups returned null. cardRecyclerContainer is checked
    // first, so it is the one reported when both are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
