/*
 * Binds the item_discovery_feed_category_item layout: a ConstraintLayout root holding a background
 * image, a DiscoveryImageHolder, a RecyclerView, a title area and a workout card. Control runs
 * from inflate, which builds the view tree, into bind, which resolves seven children by id one
 * after another and stops at the first that is absent. On success the holder keeps final
 * references to the root and all seven views. On failure no holder is created and a
 * NullPointerException names the missing id.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lordeza.pioneer.R;
import com.lordeza.pioneer.custom_views.DiscoveryImageHolder;

public final class ItemDiscoveryFeedCategoryItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView backgroundSmallImage;

  @NonNull
  public final DiscoveryImageHolder discoveryImageHolder;

  /**
   * Only the RecyclerView reference is held here; this class sets no adapter or items on it.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ConstraintLayout titleContainer;

  @NonNull
  public final AppCompatTextView titleTextView;

  @NonNull
  public final MaterialCardView workoutCardView;

  @NonNull
  public final ConstraintLayout workoutConstraintLayout;

  private ItemDiscoveryFeedCategoryItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView backgroundSmallImage,
      @NonNull DiscoveryImageHolder discoveryImageHolder, @NonNull RecyclerView recyclerView,
      @NonNull ConstraintLayout titleContainer, @NonNull AppCompatTextView titleTextView,
      @NonNull MaterialCardView workoutCardView,
      @NonNull ConstraintLayout workoutConstraintLayout) {
    this.rootView = rootView;
    this.backgroundSmallImage = backgroundSmallImage;
    this.discoveryImageHolder = discoveryImageHolder;
    this.recyclerView = recyclerView;
    this.titleContainer = titleContainer;
    this.titleTextView = titleTextView;
    this.workoutCardView = workoutCardView;
    this.workoutConstraintLayout = workoutConstraintLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent and no attaching; the caller must add the returned root to a
   * container for it to be shown.
   */
  @NonNull
  public static ItemDiscoveryFeedCategoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDiscoveryFeedCategoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used here only for layout params; attachToParent alone decides whether the view is
    // added to it.
    View root = inflater.inflate(R.layout.item_discovery_feed_category_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDiscoveryFeedCategoryItemBinding bind(@NonNull View rootView) {
    // id is updated before each lookup so the failure path can report which view was missing.
    int id;
    missingId: {
      id = R.id.backgroundSmallImage;
      AppCompatImageView backgroundSmallImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundSmallImage == null) {
        break missingId;
      }

      id = R.id.discoveryImageHolder;
      DiscoveryImageHolder discoveryImageHolder = ViewBindings.findChildViewById(rootView, id);
      if (discoveryImageHolder == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      // Like every lookup in this block, this searches only below rootView; a root that itself
      // carried this id would not satisfy it.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.titleContainer;
      ConstraintLayout titleContainer = ViewBindings.findChildViewById(rootView, id);
      if (titleContainer == null) {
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

      // All seven references are non-null at this point; the cast fails with ClassCastException if
      // the root is not a ConstraintLayout.
      return new ItemDiscoveryFeedCategoryItemBinding((ConstraintLayout) rootView,
          backgroundSmallImage, discoveryImageHolder, recyclerView, titleContainer, titleTextView,
          workoutCardView, workoutConstraintLayout);
    }
    // If titleContainer is absent, for example, id equals R.id.titleContainer here and the message
    // ends with :id/titleContainer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
