/*
 * Holds typed references to the views of the view_workout_overlay layout, whose root is a
 * MotionLayout. inflate creates the layout, optionally adds it to a parent, and passes the root to
 * bind. bind resolves each required child by id in a fixed order and builds the instance only when
 * every one is found. Otherwise it throws an exception that names the first missing id, so a
 * returned instance never has an empty field.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lordeza.pioneer.R;
import com.lordeza.pioneer.workoutbuilder.WorkoutDrawableView;

public final class ViewWorkoutOverlayBinding implements ViewBinding {
  @NonNull
  private final MotionLayout rootView;

  @NonNull
  public final ConstraintLayout buttonsLayout;

  @NonNull
  public final FloatingActionButton fabPause;

  @NonNull
  public final FloatingActionButton fabStart;

  @NonNull
  public final FloatingActionButton fabStop;

  @NonNull
  public final MaterialCardView metricsCard;

  @NonNull
  public final AppCompatImageView movingHandle;

  @NonNull
  public final AppCompatTextView runTimeTitle;

  @NonNull
  public final RecyclerView topMetricsRecycler;

  @NonNull
  public final AppCompatTextView totalTimeTextView;

  @NonNull
  public final WorkoutDrawableView workoutDrawable;

  @NonNull
  public final MaterialCardView workoutOverlayTouchableArea;

  private ViewWorkoutOverlayBinding(@NonNull MotionLayout rootView,
      @NonNull ConstraintLayout buttonsLayout, @NonNull FloatingActionButton fabPause,
      @NonNull FloatingActionButton fabStart, @NonNull FloatingActionButton fabStop,
      @NonNull MaterialCardView metricsCard, @NonNull AppCompatImageView movingHandle,
      @NonNull AppCompatTextView runTimeTitle, @NonNull RecyclerView topMetricsRecycler,
      @NonNull AppCompatTextView totalTimeTextView, @NonNull WorkoutDrawableView workoutDrawable,
      @NonNull MaterialCardView workoutOverlayTouchableArea) {
    this.rootView = rootView;
    this.buttonsLayout = buttonsLayout;
    this.fabPause = fabPause;
    this.fabStart = fabStart;
    this.fabStop = fabStop;
    this.metricsCard = metricsCard;
    this.movingHandle = movingHandle;
    this.runTimeTitle = runTimeTitle;
    this.topMetricsRecycler = topMetricsRecycler;
    this.totalTimeTextView = totalTimeTextView;
    this.workoutDrawable = workoutDrawable;
    this.workoutOverlayTouchableArea = workoutOverlayTouchableArea;
  }

  @Override
  @NonNull
  public MotionLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWorkoutOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewWorkoutOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is the layout root and not the parent; the
    // parent, if given, still supplies layout params.
    View root = inflater.inflate(R.layout.view_workout_overlay, parent, false);
    // Requires a non-null parent when attachToParent is true, since addView is called on it with
    // no check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWorkoutOverlayBinding bind(@NonNull View rootView) {
    int id;
    // Setting id before each lookup means that after any break, id identifies the first view that
    // was missing, in the order of the steps below.
    missingId: {
      id = R.id.buttonsLayout;
      // The search covers the descendants of rootView, and the result is cast to the variable's
      // type, so a view of the wrong class under this id throws ClassCastException instead of
      // being reported as missing.
      ConstraintLayout buttonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonsLayout == null) {
        break missingId;
      }

      // Layout ids written with underscores, such as fab_pause, are bound to camel-case fields;
      // renaming the id in the layout means changing this lookup as well.
      id = R.id.fab_pause;
      FloatingActionButton fabPause = ViewBindings.findChildViewById(rootView, id);
      if (fabPause == null) {
        break missingId;
      }

      id = R.id.fab_start;
      FloatingActionButton fabStart = ViewBindings.findChildViewById(rootView, id);
      if (fabStart == null) {
        break missingId;
      }

      id = R.id.fab_stop;
      FloatingActionButton fabStop = ViewBindings.findChildViewById(rootView, id);
      if (fabStop == null) {
        break missingId;
      }

      id = R.id.metricsCard;
      MaterialCardView metricsCard = ViewBindings.findChildViewById(rootView, id);
      if (metricsCard == null) {
        break missingId;
      }

      id = R.id.movingHandle;
      AppCompatImageView movingHandle = ViewBindings.findChildViewById(rootView, id);
      if (movingHandle == null) {
        break missingId;
      }

      id = R.id.runTimeTitle;
      AppCompatTextView runTimeTitle = ViewBindings.findChildViewById(rootView, id);
      if (runTimeTitle == null) {
        break missingId;
      }

      id = R.id.topMetricsRecycler;
      RecyclerView topMetricsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (topMetricsRecycler == null) {
        break missingId;
      }

      id = R.id.totalTimeTextView;
      AppCompatTextView totalTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (totalTimeTextView == null) {
        break missingId;
      }

      id = R.id.workoutDrawable;
      WorkoutDrawableView workoutDrawable = ViewBindings.findChildViewById(rootView, id);
      if (workoutDrawable == null) {
        break missingId;
      }

      // This is the last required view; only after it is found does control reach the constructor
      // call.
      id = R.id.workout_overlay_touchable_area;
      MaterialCardView workoutOverlayTouchableArea = ViewBindings.findChildViewById(rootView, id);
      if (workoutOverlayTouchableArea == null) {
        break missingId;
      }

      // The root is cast to MotionLayout here, so inflating or binding a layout whose root is a
      // different class fails with ClassCastException.
      return new ViewWorkoutOverlayBinding((MotionLayout) rootView, buttonsLayout, fabPause,
          fabStart, fabStop, metricsCard, movingHandle, runTimeTitle, topMetricsRecycler,
          totalTimeTextView, workoutDrawable, workoutOverlayTouchableArea);
    }
    // The resource name turns the numeric id into a readable message; the NullPointerException
    // reaches the caller of bind or inflate.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
