/*
 * Gives typed access to one item_plan_builder_header tree: several text views, a divider, a frame
 * container and an included string-input layout. inflate builds the tree and passes it to bind, or
 * bind wraps an existing tree directly. bind checks each child in order and stops at the first
 * missing one. The included layout gets its own nested binding, built by
 * ViewStringInputBinding.bind, so callers reach its inner views through workoutTitle. getRoot
 * returns the MaterialCardView at the top.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lordeza.pioneer.R;

public final class ItemPlanBuilderHeaderBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final AppCompatTextView bottomDescriptionTextView;

  @NonNull
  public final AppCompatTextView bottomTextView;

  @NonNull
  public final View divider;

  @NonNull
  public final AppCompatTextView staticTitle;

  @NonNull
  public final FrameLayout topTitleContainer;

  /**
   * A nested binding rather than a View; its views are the ones under the workoutTitle view that
   * bind finds.
   */
  @NonNull
  public final ViewStringInputBinding workoutTitle;

  private ItemPlanBuilderHeaderBinding(@NonNull MaterialCardView rootView,
      @NonNull AppCompatTextView bottomDescriptionTextView,
      @NonNull AppCompatTextView bottomTextView, @NonNull View divider,
      @NonNull AppCompatTextView staticTitle, @NonNull FrameLayout topTitleContainer,
      @NonNull ViewStringInputBinding workoutTitle) {
    this.rootView = rootView;
    this.bottomDescriptionTextView = bottomDescriptionTextView;
    this.bottomTextView = bottomTextView;
    this.divider = divider;
    this.staticTitle = staticTitle;
    this.topTitleContainer = topTitleContainer;
    this.workoutTitle = workoutTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPlanBuilderHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlanBuilderHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params during inflation; attaching happens below, and
    // attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.item_plan_builder_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlanBuilderHeaderBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so a break leaves the first missing id in it; for example,
    // with every text view present but the divider absent, the message names divider.
    missingId: {
      id = R.id.bottomDescriptionTextView;
      AppCompatTextView bottomDescriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (bottomDescriptionTextView == null) {
        break missingId;
      }

      id = R.id.bottomTextView;
      AppCompatTextView bottomTextView = ViewBindings.findChildViewById(rootView, id);
      if (bottomTextView == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.staticTitle;
      AppCompatTextView staticTitle = ViewBindings.findChildViewById(rootView, id);
      if (staticTitle == null) {
        break missingId;
      }

      id = R.id.topTitleContainer;
      FrameLayout topTitleContainer = ViewBindings.findChildViewById(rootView, id);
      if (topTitleContainer == null) {
        break missingId;
      }

      id = R.id.workoutTitle;
      // Found as a plain View because it is the top of an included layout; its children are
      // checked by the nested bind below.
      View workoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (workoutTitle == null) {
        break missingId;
      }
      // Runs only after the outer lookups succeed, and any exception thrown by
      // ViewStringInputBinding.bind propagates from here unchanged rather than through the
      // missing-id path below.
      ViewStringInputBinding binding_workoutTitle = ViewStringInputBinding.bind(workoutTitle);

      // The root cast comes last, so a root that is not a MaterialCardView throws
      // ClassCastException only after every child has been found.
      return new ItemPlanBuilderHeaderBinding((MaterialCardView) rootView, bottomDescriptionTextView,
          bottomTextView, divider, staticTitle, topTitleContainer, binding_workoutTitle);
    }
    // getResourceName turns the stored int into a readable name such as package:id/workoutTitle
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
