/*
 * Binds the item_run_workout layout to typed fields: inflate builds the tree and hands its root to
 * bind, which finds ten child views by id and passes them with the root to the private
 * constructor. The root is stored twice, as rootView and as workoutSegmentConstraintLayout, both
 * cast to ConstraintLayout. A missing id stops binding with a NullPointerException naming that id.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lordeza.pioneer.R;

/**
 * Each public field holds the descendant whose id matches its name; none can be null, because bind
 * constructs only when every lookup succeeds.
 */
public final class ItemRunWorkoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout endContainer;

  @NonNull
  public final View endProgressMarker;

  @NonNull
  public final AppCompatTextView inclinePercentageText;

  @NonNull
  public final AppCompatTextView inclineTitleText;

  @NonNull
  public final View percentageRestCompletedView;

  @NonNull
  public final AppCompatTextView powerRange;

  @NonNull
  public final MaterialCardView progressContainer;

  @NonNull
  public final AppCompatTextView segmentLapText;

  @NonNull
  public final LinearLayout startContainer;

  @NonNull
  public final AppCompatTextView targetDistanceDurationText;

  /**
   * The root itself, not a child found by id, so it is the same object getRoot() returns.
   */
  @NonNull
  public final ConstraintLayout workoutSegmentConstraintLayout;

  /**
   * Private, so instances come only from bind, after its null checks; arguments follow bind's
   * lookup order.
   */
  private ItemRunWorkoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout endContainer, @NonNull View endProgressMarker,
      @NonNull AppCompatTextView inclinePercentageText,
      @NonNull AppCompatTextView inclineTitleText, @NonNull View percentageRestCompletedView,
      @NonNull AppCompatTextView powerRange, @NonNull MaterialCardView progressContainer,
      @NonNull AppCompatTextView segmentLapText, @NonNull LinearLayout startContainer,
      @NonNull AppCompatTextView targetDistanceDurationText,
      @NonNull ConstraintLayout workoutSegmentConstraintLayout) {
    this.rootView = rootView;
    this.endContainer = endContainer;
    this.endProgressMarker = endProgressMarker;
    this.inclinePercentageText = inclinePercentageText;
    this.inclineTitleText = inclineTitleText;
    this.percentageRestCompletedView = percentageRestCompletedView;
    this.powerRange = powerRange;
    this.progressContainer = progressContainer;
    this.segmentLapText = segmentLapText;
    this.startContainer = startContainer;
    this.targetDistanceDurationText = targetDistanceDurationText;
    this.workoutSegmentConstraintLayout = workoutSegmentConstraintLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRunWorkoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRunWorkoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs layout params; attaching happens below when asked, and a null parent
    // with attachToParent true throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.item_run_workout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any root that is a ConstraintLayout holding all ten ids; lookups stop at the first
   * absent one.
   */
  @NonNull
  public static ItemRunWorkoutBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its id is reported below.
    int id;
    missingId: {
      // id is set before each lookup so the report after the block names the view that failed, for
      // example R.id.powerRange when the five before it were found.
      id = R.id.endContainer;
      LinearLayout endContainer = ViewBindings.findChildViewById(rootView, id);
      if (endContainer == null) {
        break missingId;
      }

      id = R.id.endProgressMarker;
      View endProgressMarker = ViewBindings.findChildViewById(rootView, id);
      if (endProgressMarker == null) {
        break missingId;
      }

      id = R.id.inclinePercentageText;
      AppCompatTextView inclinePercentageText = ViewBindings.findChildViewById(rootView, id);
      if (inclinePercentageText == null) {
        break missingId;
      }

      id = R.id.inclineTitleText;
      AppCompatTextView inclineTitleText = ViewBindings.findChildViewById(rootView, id);
      if (inclineTitleText == null) {
        break missingId;
      }

      id = R.id.percentageRestCompletedView;
      View percentageRestCompletedView = ViewBindings.findChildViewById(rootView, id);
      if (percentageRestCompletedView == null) {
        break missingId;
      }

      id = R.id.powerRange;
      AppCompatTextView powerRange = ViewBindings.findChildViewById(rootView, id);
      if (powerRange == null) {
        break missingId;
      }

      id = R.id.progressContainer;
      MaterialCardView progressContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      id = R.id.segmentLapText;
      AppCompatTextView segmentLapText = ViewBindings.findChildViewById(rootView, id);
      if (segmentLapText == null) {
        break missingId;
      }

      id = R.id.startContainer;
      LinearLayout startContainer = ViewBindings.findChildViewById(rootView, id);
      if (startContainer == null) {
        break missingId;
      }

      id = R.id.targetDistanceDurationText;
      AppCompatTextView targetDistanceDurationText = ViewBindings.findChildViewById(rootView, id);
      if (targetDistanceDurationText == null) {
        break missingId;
      }

      // The cast comes after all ten lookups, so a missing id is reported ahead of a wrong root
      // type, which fails here with ClassCastException.
      ConstraintLayout workoutSegmentConstraintLayout = (ConstraintLayout) rootView;

      return new ItemRunWorkoutBinding((ConstraintLayout) rootView, endContainer, endProgressMarker,
          inclinePercentageText, inclineTitleText, percentageRestCompletedView, powerRange,
          progressContainer, segmentLapText, startContainer, targetDistanceDurationText,
          workoutSegmentConstraintLayout);
    }
    // Reached only through a break; getResourceName turns the failed id into its full
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
