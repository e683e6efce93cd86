/*
 * Binds the item_discover_feed layout, whose ConstraintLayout root holds a titled workout card
 * with a DiscoveryImageHolder. inflate creates the tree and hands it to bind. bind resolves the
 * five required children by id in a fixed order and builds a holder with final fields, or throws
 * with the resource name of the first child it cannot find. Nothing is stored outside the
 * instance, so each bind call yields a new holder over the given tree.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lordeza.pioneer.R;
import com.lordeza.pioneer.custom_views.DiscoveryImageHolder;

public final class ItemDiscoverFeedBinding implements ViewBinding {
  /**
   * Root of the bound tree; getRoot returns it typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView containerTitle;

  @NonNull
  public final DiscoveryImageHolder discoveryImageHolder;

  @NonNull
  public final AppCompatTextView titleTextView;

  @NonNull
  public final MaterialCardView workoutCardView;

  @NonNull
  public final ConstraintLayout workoutConstraintLayout;

  private ItemDiscoverFeedBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView containerTitle,
      @NonNull DiscoveryImageHolder discoveryImageHolder,
      @NonNull AppCompatTextView titleTextView, @NonNull MaterialCardView workoutCardView,
      @NonNull ConstraintLayout workoutConstraintLayout) {
    this.rootView = rootView;
    this.containerTitle = containerTitle;
    this.discoveryImageHolder = discoveryImageHolder;
    this.titleTextView = titleTextView;
    this.workoutCardView = workoutCardView;
    this.workoutConstraintLayout = workoutConstraintLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDiscoverFeedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDiscoverFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself. Only the addView below attaches it, and only
    // when attachToParent is true, in which case parent must not be null.
    View root = inflater.inflate(R.layout.item_discover_feed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDiscoverFeedBinding bind(@NonNull View rootView) {
    // Records the id being looked up; after a break out of the labeled block it still holds the
    // failing id.
    int id;
    missingId: {
      id = R.id.containerTitle;
      AppCompatTextView containerTitle = ViewBindings.findChildViewById(rootView, id);
      if (containerTitle == null) {
        break missingId;
      }

      id = R.id.discoveryImageHolder;
      DiscoveryImageHolder discoveryImageHolder = ViewBindings.findChildViewById(rootView, id);
      if (discoveryImageHolder == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      AppCompatTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.workoutCardView;
      MaterialCardView workoutCardView = ViewBindings.findChildViewById(rootView, id);
      if (workoutCardView == null) {
        break missingId;
      }

      id = R.id.workoutConstraintLayout;
      ConstraintLayout workoutConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (workoutConstraintLayout == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; the cast requires the root to be a
      // ConstraintLayout.
      return new ItemDiscoverFeedBinding((ConstraintLayout) rootView, containerTitle,
          discoveryImageHolder, titleTextView, workoutCardView, workoutConstraintLayout);
    }
    // Turns the numeric id into its full resource name for the exception message, such as a name
    // ending in :id/workoutCardView when that lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
