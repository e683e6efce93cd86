/*
 * Binds the views of the item_run_record_ongoing_segment layout, whose root is a MotionLayout, to
 * typed final fields so callers can reach them without their own id lookups. Either inflate
 * overload inflates the layout and hands the root to bind, and bind can also be used on a view
 * inflated elsewhere. bind looks up thirty-one child views one id at a time, stops at the first
 * that is absent and throws a NullPointerException naming that id, so an instance exists only when
 * every field holds a view. The root itself is kept twice, as rootView and as
 * ongoingSegmentTouchableArea.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lordeza.pioneer.R;
import com.lordeza.pioneer.custom_views.LordezaCircularProgressView;

/**
 * A view binding for item_run_record_ongoing_segment.
 */
public final class ItemRunRecordOngoingSegmentBinding implements ViewBinding {
  /**
   * The layout root returned by getRoot. bind stores the same object in
   * ongoingSegmentTouchableArea, so both fields refer to one view.
   */
  @NonNull
  private final MotionLayout rootView;

  /**
   * The fields from here down to metric3Title form a first group of sixteen child views. The
   * fields with the second prefix form a matching group of fifteen that has no counterpart of
   * calibrationProgressView.
   */
  @NonNull
  public final AppCompatTextView beginTransaction;

  @NonNull
  public final AppCompatImageView calibStepIcon;

  @NonNull
  public final AppCompatTextView calibTextView;

  @NonNull
  public final LordezaCircularProgressView calibrationProgressView;

  @NonNull
  public final LinearLayoutCompat calibrationTextContainer;

  /**
   * This is the first group's second LordezaCircularProgressView, after calibrationProgressView.
   * The second group mirrors only this one, as secondCircularProgressIndicator.
   */
  @NonNull
  public final LordezaCircularProgressView circularProgressIndicator;

  @NonNull
  public final AppCompatTextView countDownTextView;

  @NonNull
  public final MaterialCardView mainCardContainer;

  @NonNull
  public final MaterialCardView mainCardContainerShadowBox;

  @NonNull
  public final MaterialCardView mainMetricsCardContainer;

  @NonNull
  public final AppCompatTextView metric1;

  @NonNull
  public final AppCompatTextView metric1Title;

  @NonNull
  public final AppCompatTextView metric2;

  @NonNull
  public final AppCompatTextView metric2Title;

  @NonNull
  public final AppCompatTextView metric3;

  @NonNull
  public final AppCompatTextView metric3Title;

  /**
   * This is not a child view. bind fills it by casting the root, so anything set on it, such as a
   * touch listener or a transition, acts on the whole item, just as it would through getRoot().
   */
  @NonNull
  public final MotionLayout ongoingSegmentTouchableArea;

  @NonNull
  public final AppCompatTextView secondBeginTransaction;

  @NonNull
  public final AppCompatImageView secondCalibStepIcon;

  @NonNull
  public final AppCompatTextView secondCalibTextView;

  @NonNull
  public final LinearLayoutCompat secondCalibrationTextContainer;

  @NonNull
  public final MaterialCardView secondCardContainer;

  @NonNull
  public final MaterialCardView secondCardContainerShadowBox;

  @NonNull
  public final LordezaCircularProgressView secondCircularProgressIndicator;

  @NonNull
  public final AppCompatTextView secondCountDownTextView;

  @NonNull
  public final MaterialCardView secondMainMetricsCardContainer;

  @NonNull
  public final AppCompatTextView secondMetric1;

  @NonNull
  public final AppCompatTextView secondMetric1Title;

  @NonNull
  public final AppCompatTextView secondMetric2;

  @NonNull
  public final AppCompatTextView secondMetric2Title;

  @NonNull
  public final AppCompatTextView secondMetric3;

  @NonNull
  public final AppCompatTextView secondMetric3Title;

  /**
   * Stores the views that bind has already found and checked, without checking them again. The
   * constructor is private, so bind is the only way to create an instance, and the non-null
   * promise on every field rests on bind's checks.
   */
  private ItemRunRecordOngoingSegmentBinding(@NonNull MotionLayout rootView,
      @NonNull AppCompatTextView beginTransaction, @NonNull AppCompatImageView calibStepIcon,
      @NonNull AppCompatTextView calibTextView,
      @NonNull LordezaCircularProgressView calibrationProgressView,
      @NonNull LinearLayoutCompat calibrationTextContainer,
      @NonNull LordezaCircularProgressView circularProgressIndicator,
      @NonNull AppCompatTextView countDownTextView, @NonNull MaterialCardView mainCardContainer,
      @NonNull MaterialCardView mainCardContainerShadowBox,
      @NonNull MaterialCardView mainMetricsCardContainer, @NonNull AppCompatTextView metric1,
      @NonNull AppCompatTextView metric1Title, @NonNull AppCompatTextView metric2,
      @NonNull AppCompatTextView metric2Title, @NonNull AppCompatTextView metric3,
      @NonNull AppCompatTextView metric3Title, @NonNull MotionLayout ongoingSegmentTouchableArea,
      @NonNull AppCompatTextView secondBeginTransaction,
      @NonNull AppCompatImageView secondCalibStepIcon,
      @NonNull AppCompatTextView secondCalibTextView,
      @NonNull LinearLayoutCompat secondCalibrationTextContainer,
      @NonNull MaterialCardView secondCardContainer,
      @NonNull MaterialCardView secondCardContainerShadowBox,
      @NonNull LordezaCircularProgressView secondCircularProgressIndicator,
      @NonNull AppCompatTextView secondCountDownTextView,
      @NonNull MaterialCardView secondMainMetricsCardContainer,
      @NonNull AppCompatTextView secondMetric1, @NonNull AppCompatTextView secondMetric1Title,
      @NonNull AppCompatTextView secondMetric2, @NonNull AppCompatTextView secondMetric2Title,
      @NonNull AppCompatTextView secondMetric3, @NonNull AppCompatTextView secondMetric3Title) {
    // The parameters must be given in the same order as the arguments in the call at the end of
    // bind. Many of them share the type AppCompatTextView, so swapping two of them still compiles
    // but puts the wrong view in a field.
    this.rootView = rootView;
    this.beginTransaction = beginTransaction;
    this.calibStepIcon = calibStepIcon;
    this.calibTextView = calibTextView;
    this.calibrationProgressView = calibrationProgressView;
    this.calibrationTextContainer = calibrationTextContainer;
    this.circularProgressIndicator = circularProgressIndicator;
    this.countDownTextView = countDownTextView;
    this.mainCardContainer = mainCardContainer;
    this.mainCardContainerShadowBox = mainCardContainerShadowBox;
    this.mainMetricsCardContainer = mainMetricsCardContainer;
    this.metric1 = metric1;
    this.metric1Title = metric1Title;
    this.metric2 = metric2;
    this.metric2Title = metric2Title;
    this.metric3 = metric3;
    this.metric3Title = metric3Title;
    this.ongoingSegmentTouchableArea = ongoingSegmentTouchableArea;
    this.secondBeginTransaction = secondBeginTransaction;
    this.secondCalibStepIcon = secondCalibStepIcon;
    this.secondCalibTextView = secondCalibTextView;
    this.secondCalibrationTextContainer = secondCalibrationTextContainer;
    this.secondCardContainer = secondCardContainer;
    this.secondCardContainerShadowBox = secondCardContainerShadowBox;
    this.secondCircularProgressIndicator = secondCircularProgressIndicator;
    this.secondCountDownTextView = secondCountDownTextView;
    this.secondMainMetricsCardContainer = secondMainMetricsCardContainer;
    this.secondMetric1 = secondMetric1;
    this.secondMetric1Title = secondMetric1Title;
    this.secondMetric2 = secondMetric2;
    this.secondMetric2Title = secondMetric2Title;
    this.secondMetric3 = secondMetric3;
    this.secondMetric3Title = secondMetric3Title;
  }

  /**
   * Returns the MotionLayout root, a narrower type than the View declared by the ViewBinding
   * interface, so callers can use MotionLayout methods without a cast.
   */
  @Override
  @NonNull
  public MotionLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate item_run_record_ongoing_segment with the given
   * {@link android.view.LayoutInflater LayoutInflater} and bind it, adding the inflated view to
   * {@code parent} when {@code attachToParent} is set.
   * @param inflater The LayoutInflater object that can be used to inflate any views in the layout
   * @param parent The parent whose layout parameters are used, and which the view is added to
   * @param attachToParent A boolean indicating whether the inflated {@link android.view.View} should be attached to the {@link android.view.ViewGroup parent}
   * @return A new instance of this class
   */
  @NonNull
  public static ItemRunRecordOngoingSegmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params suited to parent from the
    // root's layout attributes while leaving the view detached. The caller then decides whether
    // and when it is attached.
    View root = inflater.inflate(R.layout.item_run_record_ongoing_segment, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it
    // directly. The view is added after parent's existing children.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView. A missing child id therefore throws only after the view has
    // already been placed in parent.
    return bind(root);
  }

  /**
   * Inflate item_run_record_ongoing_segment with the given
   * {@link android.view.LayoutInflater LayoutInflater} without a parent.
   *
   * @param inflater The LayoutInflater object that can be used to inflate any views in the layout
   * @return A new instance of this class
   */
  @NonNull
  public static ItemRunRecordOngoingSegmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no parent to build layout params from, so the root's own
    // layout attributes are not turned into params. The caller supplies params when it adds the
    // view.
    return inflate(inflater, null, false);
  }

  /**
   * Bind the child views of an already inflated item_run_record_ongoing_segment layout.
   *
   * @param rootView The root of the layout hierarchy that needs to be bound
   * @return A new instance of this class
   * @throws NullPointerException if a required view is missing
   */
  @NonNull
  public static ItemRunRecordOngoingSegmentBinding bind(@NonNull View rootView) {
    // Each lookup sets id first so that a missing view can be reported by name.
    int id;
    // The labelled block lets each failed lookup jump to the single reporting code after it. The
    // return at its end is reached only when all lookups succeed, so leaving the block always
    // means id holds the id of a missing view.
    missingId: {
      // Lookups run in field order, and the first absent view ends the search. For example, if
      // both metric2 and secondMetric1 are absent, the exception names metric2, and secondMetric1
      // is never looked up.
      id = R.id.beginTransaction;
      AppCompatTextView beginTransaction = ViewBindings.findChildViewById(rootView, id);
      if (beginTransaction == null) {
        break missingId;
      }

      id = R.id.calibStepIcon;
      AppCompatImageView calibStepIcon = ViewBindings.findChildViewById(rootView, id);
      if (calibStepIcon == null) {
        break missingId;
      }

      id = R.id.calibTextView;
      AppCompatTextView calibTextView = ViewBindings.findChildViewById(rootView, id);
      if (calibTextView == null) {
        break missingId;
      }

      id = R.id.calibrationProgressView;
      // The found view is cast to LordezaCircularProgressView on assignment. A view with this id of
      // another class throws ClassCastException rather than being reported missing, and the same
      // holds for every typed lookup here.
      LordezaCircularProgressView calibrationProgressView = ViewBindings.findChildViewById(rootView, id);
      if (calibrationProgressView == null) {
        break missingId;
      }

      id = R.id.calibrationTextContainer;
      LinearLayoutCompat calibrationTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (calibrationTextContainer == null) {
        break missingId;
      }

      id = R.id.circularProgressIndicator;
      LordezaCircularProgressView circularProgressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (circularProgressIndicator == null) {
        break missingId;
      }

      id = R.id.countDownTextView;
      AppCompatTextView countDownTextView = ViewBindings.findChildViewById(rootView, id);
      if (countDownTextView == null) {
        break missingId;
      }

      id = R.id.mainCardContainer;
      MaterialCardView mainCardContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainCardContainer == null) {
        break missingId;
      }

      id = R.id.mainCardContainerShadowBox;
      MaterialCardView mainCardContainerShadowBox = ViewBindings.findChildViewById(rootView, id);
      if (mainCardContainerShadowBox == null) {
        break missingId;
      }

      id = R.id.mainMetricsCardContainer;
      MaterialCardView mainMetricsCardContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainMetricsCardContainer == null) {
        break missingId;
      }

      id = R.id.metric1;
      AppCompatTextView metric1 = ViewBindings.findChildViewById(rootView, id);
      if (metric1 == null) {
        break missingId;
      }

      id = R.id.metric1Title;
      AppCompatTextView metric1Title = ViewBindings.findChildViewById(rootView, id);
      if (metric1Title == null) {
        break missingId;
      }

      id = R.id.metric2;
      AppCompatTextView metric2 = ViewBindings.findChildViewById(rootView, id);
      if (metric2 == null) {
        break missingId;
      }

      id = R.id.metric2Title;
      AppCompatTextView metric2Title = ViewBindings.findChildViewById(rootView, id);
      if (metric2Title == null) {
        break missingId;
      }

      id = R.id.metric3;
      AppCompatTextView metric3 = ViewBindings.findChildViewById(rootView, id);
      if (metric3 == null) {
        break missingId;
      }

      id = R.id.metric3Title;
      AppCompatTextView metric3Title = ViewBindings.findChildViewById(rootView, id);
      if (metric3Title == null) {
        break missingId;
      }

      // The root is taken by a cast, not a lookup, because it is the layout's top element rather
      // than a child. The cast comes after the first sixteen lookups. A root that is not a
      // MotionLayout therefore throws ClassCastException here only when all of those views were
      // found; an earlier missing view still produces the NullPointerException.
      MotionLayout ongoingSegmentTouchableArea = (MotionLayout) rootView;

      // The second group's lookups start here and follow the same stop-at-first-missing rule as
      // the first group.
      id = R.id.secondBeginTransaction;
      AppCompatTextView secondBeginTransaction = ViewBindings.findChildViewById(rootView, id);
      if (secondBeginTransaction == null) {
        break missingId;
      }

      id = R.id.secondCalibStepIcon;
      AppCompatImageView secondCalibStepIcon = ViewBindings.findChildViewById(rootView, id);
      if (secondCalibStepIcon == null) {
        break missingId;
      }

      id = R.id.secondCalibTextView;
      AppCompatTextView secondCalibTextView = ViewBindings.findChildViewById(rootView, id);
      if (secondCalibTextView == null) {
        break missingId;
      }

      id = R.id.secondCalibrationTextContainer;
      LinearLayoutCompat secondCalibrationTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (secondCalibrationTextContainer == null) {
        break missingId;
      }

      id = R.id.secondCardContainer;
      MaterialCardView secondCardContainer = ViewBindings.findChildViewById(rootView, id);
      if (secondCardContainer == null) {
        break missingId;
      }

      id = R.id.secondCardContainerShadowBox;
      MaterialCardView secondCardContainerShadowBox = ViewBindings.findChildViewById(rootView, id);
      if (secondCardContainerShadowBox == null) {
        break missingId;
      }

      // A layout whose second group lacks this progress view fails here, after the eight
      // second-group lookups before it have succeeded.
      id = R.id.secondCircularProgressIndicator;
      LordezaCircularProgressView secondCircularProgressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (secondCircularProgressIndicator == null) {
        break missingId;
      }

      id = R.id.secondCountDownTextView;
      AppCompatTextView secondCountDownTextView = ViewBindings.findChildViewById(rootView, id);
      if (secondCountDownTextView == null) {
        break missingId;
      }

      id = R.id.secondMainMetricsCardContainer;
      MaterialCardView secondMainMetricsCardContainer = ViewBindings.findChildViewById(rootView, id);
      if (secondMainMetricsCardContainer == null) {
        break missingId;
      }

      id = R.id.secondMetric1;
      AppCompatTextView secondMetric1 = ViewBindings.findChildViewById(rootView, id);
      if (secondMetric1 == null) {
        break missingId;
      }

      id = R.id.secondMetric1Title;
      AppCompatTextView secondMetric1Title = ViewBindings.findChildViewById(rootView, id);
      if (secondMetric1Title == null) {
        break missingId;
      }

      id = R.id.secondMetric2;
      AppCompatTextView secondMetric2 = ViewBindings.findChildViewById(rootView, id);
      if (secondMetric2 == null) {
        break missingId;
      }

      id = R.id.secondMetric2Title;
      AppCompatTextView secondMetric2Title = ViewBindings.findChildViewById(rootView, id);
      if (secondMetric2Title == null) {
        break missingId;
      }

      id = R.id.secondMetric3;
      AppCompatTextView secondMetric3 = ViewBindings.findChildViewById(rootView, id);
      if (secondMetric3 == null) {
        break missingId;
      }

      id = R.id.secondMetric3Title;
      AppCompatTextView secondMetric3Title = ViewBindings.findChildViewById(rootView, id);
      if (secondMetric3Title == null) {
        break missingId;
      }

      // The root is cast to MotionLayout again for rootView. This cannot fail, because the earlier
      // cast already succeeded on the same object, and it leaves rootView and
      // ongoingSegmentTouchableArea identical.
      return new ItemRunRecordOngoingSegmentBinding((MotionLayout) rootView, beginTransaction,
          calibStepIcon, calibTextView, calibrationProgressView, calibrationTextContainer,
          circularProgressIndicator, countDownTextView, mainCardContainer,
          mainCardContainerShadowBox, mainMetricsCardContainer, metric1, metric1Title, metric2,
          metric2Title, metric3, metric3Title, ongoingSegmentTouchableArea, secondBeginTransaction,
          secondCalibStepIcon, secondCalibTextView, secondCalibrationTextContainer,
          secondCardContainer, secondCardContainerShadowBox, secondCircularProgressIndicator,
          secondCountDownTextView, secondMainMetricsCardContainer, secondMetric1,
          secondMetric1Title, secondMetric2, secondMetric2Title, secondMetric3, secondMetric3Title);
    }
    // getResourceName turns the numeric id into its full resource name, of the form
    // package:type/entry, so the message names the view as declared in the layout rather than as a
    // bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means bind never returns null. A caller that must
    // tolerate a layout without one of these views has to catch this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
