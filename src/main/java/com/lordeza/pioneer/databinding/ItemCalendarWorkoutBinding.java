/*
 * Gives typed access to the views in the item_calendar_workout layout. These include a
 * WorkoutDrawableView, a HorizontalTitleDescriptionView, and Material button and card views.
 * Either inflate overload ends in bind, which looks up eleven required children by id in a fixed
 * order and passes them with the root to the private constructor. The first absent id stops the
 * lookups and is reported in a NullPointerException, so a returned binding has every field
 * non-null.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.lordeza.pioneer.R;
import com.lordeza.pioneer.custom_views.HorizontalTitleDescriptionView;
import com.lordeza.pioneer.workoutbuilder.WorkoutDrawableView;

public final class ItemCalendarWorkoutBinding implements ViewBinding {
  /**
   * Root of the inflated layout. Unlike every other field, bind obtains it by a cast rather than
   * by id.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton buttonBottomEnd;

  @NonNull
  public final AppCompatTextView splitsOptionalText;

  @NonNull
  public final MaterialCardView tagMaterialContainer;

  @NonNull
  public final AppCompatTextView tagTextView;

  @NonNull
  public final MaterialCardView workoutCardView;

  @NonNull
  public final ConstraintLayout workoutConstraintLayout;

  @NonNull
  public final HorizontalTitleDescriptionView workoutDetails;

  @NonNull
  public final AppCompatTextView workoutDistanceMetricDetail;

  @NonNull
  public final WorkoutDrawableView workoutDrawableView;

  @NonNull
  public final AppCompatTextView workoutDurationMetricDetail;

  @NonNull
  public final AppCompatTextView workoutStressMetricDetail;

  /**
   * Private, and bind is its only caller. bind passes views only after every lookup has succeeded.
   */
  private ItemCalendarWorkoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton buttonBottomEnd, @NonNull AppCompatTextView splitsOptionalText,
      @NonNull MaterialCardView tagMaterialContainer, @NonNull AppCompatTextView tagTextView,
      @NonNull MaterialCardView workoutCardView,
      @NonNull ConstraintLayout workoutConstraintLayout,
      @NonNull HorizontalTitleDescriptionView workoutDetails,
      @NonNull AppCompatTextView workoutDistanceMetricDetail,
      @NonNull WorkoutDrawableView workoutDrawableView,
      @NonNull AppCompatTextView workoutDurationMetricDetail,
      @NonNull AppCompatTextView workoutStressMetricDetail) {
    this.rootView = rootView;
    this.buttonBottomEnd = buttonBottomEnd;
    this.splitsOptionalText = splitsOptionalText;
    this.tagMaterialContainer = tagMaterialContainer;
    this.tagTextView = tagTextView;
    this.workoutCardView = workoutCardView;
    this.workoutConstraintLayout = workoutConstraintLayout;
    this.workoutDetails = workoutDetails;
    this.workoutDistanceMetricDetail = workoutDistanceMetricDetail;
    this.workoutDrawableView = workoutDrawableView;
    this.workoutDurationMetricDetail = workoutDurationMetricDetail;
    this.workoutStressMetricDetail = workoutStressMetricDetail;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCalendarWorkoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCalendarWorkoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false so that the layout's root, not the parent, reaches bind. With
    // attachToParent true, addView attaches it, and that path needs a non-null parent.
    View root = inflater.inflate(R.layout.item_calendar_workout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCalendarWorkoutBinding bind(@NonNull View rootView) {
    // Holds the most recently requested id so that the code after the labeled block can name it.
    int id;
    // Each step sets id, looks the view up, and breaks out on null. Example: if tagTextView is
    // missing, the first three lookups succeed and id is R.id.tagTextView at the break. The
    // remaining seven lookups are skipped, and the exception names tagTextView.
    missingId: {
      id = R.id.buttonBottomEnd;
      MaterialButton buttonBottomEnd = ViewBindings.findChildViewById(rootView, id);
      if (buttonBottomEnd == null) {
        break missingId;
      }

      id = R.id.splitsOptionalText;
      AppCompatTextView splitsOptionalText = ViewBindings.findChildViewById(rootView, id);
      if (splitsOptionalText == null) {
        break missingId;
      }

      id = R.id.tagMaterialContainer;
      MaterialCardView tagMaterialContainer = ViewBindings.findChildViewById(rootView, id);
      if (tagMaterialContainer == null) {
        break missingId;
      }

      id = R.id.tagTextView;
      AppCompatTextView tagTextView = ViewBindings.findChildViewById(rootView, id);
      if (tagTextView == null) {
        break missingId;
      }

      id = R.id.workoutCardView;
      MaterialCardView workoutCardView = ViewBindings.findChildViewById(rootView, id);
      if (workoutCardView == null) {
        break missingId;
      }

      // workoutConstraintLayout is looked up by id like any other child. It is not taken from the
      // root.
      id = R.id.workoutConstraintLayout;
      ConstraintLayout workoutConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (workoutConstraintLayout == null) {
        break missingId;
      }

      id = R.id.workoutDetails;
      HorizontalTitleDescriptionView workoutDetails = ViewBindings.findChildViewById(rootView, id);
      if (workoutDetails == null) {
        break missingId;
      }

      id = R.id.workoutDistanceMetricDetail;
      AppCompatTextView workoutDistanceMetricDetail = ViewBindings.findChildViewById(rootView, id);
      if (workoutDistanceMetricDetail == null) {
        break missingId;
      }

      // findChildViewById is generic, so the assignment casts to WorkoutDrawableView. A view with
      // this id of another class fails here with a ClassCastException.
      id = R.id.workoutDrawableView;
      WorkoutDrawableView workoutDrawableView = ViewBindings.findChildViewById(rootView, id);
      if (workoutDrawableView == null) {
        break missingId;
      }

      id = R.id.workoutDurationMetricDetail;
      AppCompatTextView workoutDurationMetricDetail = ViewBindings.findChildViewById(rootView, id);
      if (workoutDurationMetricDetail == null) {
        break missingId;
      }

      id = R.id.workoutStressMetricDetail;
      AppCompatTextView workoutStressMetricDetail = ViewBindings.findChildViewById(rootView, id);
      if (workoutStressMetricDetail == null) {
        break missingId;
      }

      // The root cast happens only here, so a root that is not a ConstraintLayout fails with a
      // ClassCastException after all eleven lookups have succeeded.
      return new ItemCalendarWorkoutBinding((ConstraintLayout) rootView, buttonBottomEnd,
          splitsOptionalText, tagMaterialContainer, tagTextView, workoutCardView,
          workoutConstraintLayout, workoutDetails, workoutDistanceMetricDetail, workoutDrawableView,
          workoutDurationMetricDetail, workoutStressMetricDetail);
    }
    // Reached only through a break. The id is turned into its package:type/entry resource name so
    // the message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
