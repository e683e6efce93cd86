/*
 * Binds the run item layout, whose ConstraintLayout root holds a divider, a chart, a card, two
 * containers and four text views, to typed final fields. inflate loads
 * R.layout.item_training_plan_run and hands the root to bind. bind resolves the nine children in a
 * fixed order and returns an instance only when all exist, otherwise throwing with the name of the
 * first missing id. Several ids here, such as workoutCardView, workoutDetailInfo, the three metric
 * details and workoutType, also appear in the workout item binding below.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lordeza.chart.line.LordezaLineChart;
import com.lordeza.pioneer.R;

public final class ItemTrainingPlanRunBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind obtains it by casting its argument to ConstraintLayout after the
   * child lookups succeed.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, so any kind of view carrying this id satisfies the lookup.
   */
  @NonNull
  public final View midDivider;

  @NonNull
  public final LordezaLineChart runChart;

  @NonNull
  public final MaterialCardView workoutCardView;

  /**
   * Declared as a RelativeLayout here, whereas the workout item binding types the same id as a
   * ConstraintLayout, so the two layouts are not interchangeable at this id.
   */
  @NonNull
  public final RelativeLayout workoutConstraintLayout;

  @NonNull
  public final ConstraintLayout workoutDetailInfo;

  @NonNull
  public final AppCompatTextView workoutDistanceMetricDetail;

  @NonNull
  public final AppCompatTextView workoutDurationMetricDetail;

  @NonNull
  public final AppCompatTextView workoutStressMetricDetail;

  @NonNull
  public final AppCompatTextView workoutType;

  /**
   * Only bind calls this, after checking each argument for null.
   */
  private ItemTrainingPlanRunBinding(@NonNull ConstraintLayout rootView, @NonNull View midDivider,
      @NonNull LordezaLineChart runChart, @NonNull MaterialCardView workoutCardView,
      @NonNull RelativeLayout workoutConstraintLayout,
      @NonNull ConstraintLayout workoutDetailInfo,
      @NonNull AppCompatTextView workoutDistanceMetricDetail,
      @NonNull AppCompatTextView workoutDurationMetricDetail,
      @NonNull AppCompatTextView workoutStressMetricDetail,
      @NonNull AppCompatTextView workoutType) {
    this.rootView = rootView;
    this.midDivider = midDivider;
    this.runChart = runChart;
    this.workoutCardView = workoutCardView;
    this.workoutConstraintLayout = workoutConstraintLayout;
    this.workoutDetailInfo = workoutDetailInfo;
    this.workoutDistanceMetricDetail = workoutDistanceMetricDetail;
    this.workoutDurationMetricDetail = workoutDurationMetricDetail;
    this.workoutStressMetricDetail = workoutStressMetricDetail;
    this.workoutType = workoutType;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTrainingPlanRunBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's own layout params from the layout file are not
    // applied and it is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTrainingPlanRunBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate from returning parent, so root is always the layout's top view; parent
    // is still used to create its layout params.
    View root = inflater.inflate(R.layout.item_training_plan_run, parent, false);
    // Requires a non-null parent when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTrainingPlanRunBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // Every break leaves this block with id set to the lookup that just failed; success returns
    // from inside it.
    missingId: {
      id = R.id.midDivider;
      // findChildViewById searches below rootView and its result is assigned to the declared type,
      // so a view with the right id but the wrong class throws ClassCastException instead of the
      // missing-view error.
      View midDivider = ViewBindings.findChildViewById(rootView, id);
      if (midDivider == null) {
        break missingId;
      }

      // The chart must be present like every other child; there is no optional view in this
      // layout.
      id = R.id.runChart;
      LordezaLineChart runChart = ViewBindings.findChildViewById(rootView, id);
      if (runChart == null) {
        break missingId;
      }

      id = R.id.workoutCardView;
      MaterialCardView workoutCardView = ViewBindings.findChildViewById(rootView, id);
      if (workoutCardView == null) {
        break missingId;
      }

      id = R.id.workoutConstraintLayout;
      RelativeLayout workoutConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (workoutConstraintLayout == null) {
        break missingId;
      }

      id = R.id.workoutDetailInfo;
      ConstraintLayout workoutDetailInfo = ViewBindings.findChildViewById(rootView, id);
      if (workoutDetailInfo == null) {
        break missingId;
      }

      id = R.id.workoutDistanceMetricDetail;
      AppCompatTextView workoutDistanceMetricDetail = ViewBindings.findChildViewById(rootView, id);
      if (workoutDistanceMetricDetail == null) {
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

      id = R.id.workoutType;
      AppCompatTextView workoutType = ViewBindings.findChildViewById(rootView, id);
      if (workoutType == null) {
        break missingId;
      }

      // Reached only after all nine lookups return non-null.
      return new ItemTrainingPlanRunBinding((ConstraintLayout) rootView, midDivider, runChart,
          workoutCardView, workoutConstraintLayout, workoutDetailInfo,
          workoutDistanceMetricDetail, workoutDurationMetricDetail, workoutStressMetricDetail,
          workoutType);
    }
    // Builds the message from the resource name of the failed id, e.g. a name ending in
    // id/runChart when only the chart is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
