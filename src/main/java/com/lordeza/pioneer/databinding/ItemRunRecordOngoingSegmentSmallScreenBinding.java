/*
 * Binds the item_run_record_ongoing_segment_small_screen layout to typed fields: the inflate
 * methods build the view tree and pass its root to bind, which resolves 31 child views by id and
 * hands them, together with the root, to the private constructor. The fields form two parallel
 * groups, the unprefixed set and a set prefixed with second, plus the root held twice, once as
 * rootView and once as ongoingSegmentTouchableArea. Once built, an instance only returns what it
 * was given and holds no state that changes. If any child id is absent, or the root is not a
 * MotionLayout, no instance is created and bind throws.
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

public final class ItemRunRecordOngoingSegmentSmallScreenBinding implements ViewBinding {
  /**
   * The same object as ongoingSegmentTouchableArea, since bind casts the one root view for both
   * arguments.
   */
  @NonNull
  private final MotionLayout rootView;

  @NonNull
  public final AppCompatTextView beginTransaction;

  @NonNull
  public final AppCompatImageView calibStepIcon;

  @NonNull
  public final AppCompatTextView calibTextView;

  /**
   * Only the unprefixed group has a calibration progress view; the second group has no field
   * matching this one.
   */
  @NonNull
  public final LordezaCircularProgressView calibrationProgressView;

  @NonNull
  public final LinearLayoutCompat calibrationTextContainer;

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
   * Not looked up by id: it is the root passed to bind, cast to MotionLayout, so it and getRoot()
   * return the same object.
   */
  @NonNull
  public final MotionLayout ongoingSegmentTouchableArea;

  /**
   * Start of the second group, which repeats the unprefixed group's names with a second prefix,
   * minus calibrationProgressView.
   */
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
   * Private, so instances come only from bind, which has already checked every argument for null;
   * the argument order matches the order in bind's return statement.
   */
  private ItemRunRecordOngoingSegmentSmallScreenBinding(@NonNull MotionLayout rootView,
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
      @NonNull AppCompatImageView secondCalibStepIcon, @NonNull AppCompatTextView secondCalibTextView,
      @NonNull LinearLayoutCompat secondCalibrationTextContainer,
      @NonNull MaterialCardView secondCardContainer,
      @NonNull MaterialCardView secondCardContainerShadowBox,
      @NonNull LordezaCircularProgressView secondCircularProgressIndicator,
      @NonNull AppCompatTextView secondCountDownTextView,
      @NonNull MaterialCardView secondMainMetricsCardContainer,
      @NonNull AppCompatTextView secondMetric1, @NonNull AppCompatTextView secondMetric1Title,
      @NonNull AppCompatTextView secondMetric2, @NonNull AppCompatTextView secondMetric2Title,
      @NonNull AppCompatTextView secondMetric3, @NonNull AppCompatTextView secondMetric3Title) {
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
   * Returns the view given to bind, typed as the MotionLayout it was cast to there.
   */
  @Override
  @NonNull
  public MotionLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the inflater has no parent to build layout params for the root from, and
   * nothing is attached.
   */
  @NonNull
  public static ItemRunRecordOngoingSegmentSmallScreenBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRunRecordOngoingSegmentSmallScreenBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params suited to it; attaching is always
    // declined here and done by hand below.
    View root = inflater.inflate(R.layout.item_run_record_ongoing_segment_small_screen, parent, false);
    // With attachToParent true the parent must not be null, or addView throws NullPointerException
    // before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attach, so a missing view throws only once the root is already in
    // the parent.
    return bind(root);
  }

  /**
   * Usable on a root inflated elsewhere, as long as it is a MotionLayout holding every id below;
   * the 31 lookups run in the same order as the fields are declared.
   */
  @NonNull
  public static ItemRunRecordOngoingSegmentSmallScreenBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its id is reported below.
    int id;
    // Every lookup that finds its view falls through to the return at the end of this block; a
    // break skips the return, and id still holds the id that failed.
    missingId: {
      // Assigning id before each lookup is what lets the code after the block report the right
      // view, for example R.id.metric2 when metric1 and its title were found but metric2 was not.
      id = R.id.beginTransaction;
      // findChildViewById searches the root's descendants for the id and returns null when nothing
      // matches; a view of the wrong class would instead fail with ClassCastException at this
      // assignment.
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

      // The cast runs after the first 16 lookups, so a root lacking metric1 reports the missing
      // id, while a non-MotionLayout root that has all 16 fails here with ClassCastException
      // before the second group is checked.
      MotionLayout ongoingSegmentTouchableArea = (MotionLayout) rootView;

      // The second group is checked only after the unprefixed one, so when both lack views the
      // first missing unprefixed id is the one reported.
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

      // Reached only when all 31 lookups returned a view, so every constructor argument is
      // non-null.
      return new ItemRunRecordOngoingSegmentSmallScreenBinding((MotionLayout) rootView, beginTransaction,
          calibStepIcon, calibTextView, calibrationProgressView, calibrationTextContainer,
          circularProgressIndicator, countDownTextView, mainCardContainer,
          mainCardContainerShadowBox, mainMetricsCardContainer, metric1, metric1Title, metric2,
          metric2Title, metric3, metric3Title, ongoingSegmentTouchableArea, secondBeginTransaction,
          secondCalibStepIcon, secondCalibTextView, secondCalibrationTextContainer, secondCardContainer,
          secondCardContainerShadowBox, secondCircularProgressIndicator, secondCountDownTextView,
          secondMainMetricsCardContainer, secondMetric1, secondMetric1Title, secondMetric2,
          secondMetric2Title, secondMetric3, secondMetric3Title);
    }
    // getResourceName gives the full name of the failed id, in package:type/entry form, for the
    // message; an id with no resource behind it would make this call throw instead.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as NullPointerException, not as a null field, so callers never
    // receive a partial binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
