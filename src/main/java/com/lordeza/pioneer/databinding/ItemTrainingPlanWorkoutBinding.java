/*
 * Binds the workout item layout, a ConstraintLayout root with eighteen required children,
 * including a MaterialButton, an image view, a WorkoutDrawableView, several nested
 * ConstraintLayouts and two MaterialCardViews. inflate loads R.layout.item_training_plan_workout
 * and passes the root to bind. bind finds each child by id in alphabetical order and constructs
 * the instance only when every lookup succeeds. The first absent id stops the search and is
 * reported in a NullPointerException. Many ids match those in the run item binding above, but
 * workoutConstraintLayout is a ConstraintLayout here and a RelativeLayout there, so the same id
 * must carry the type each binding expects.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.lordeza.pioneer.R;
import com.lordeza.pioneer.workoutbuilder.WorkoutDrawableView;

public final class ItemTrainingPlanWorkoutBinding implements ViewBinding {
  /**
   * The view bind received, cast to ConstraintLayout, and the only view getRoot exposes.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton buttonBottomEnd;

  @NonNull
  public final ConstraintLayout endContainer;

  @NonNull
  public final AppCompatTextView inFrontText;

  @NonNull
  public final AppCompatTextView menuItem;

  @NonNull
  public final AppCompatImageView menuItemIcon;

  /**
   * Declared as plain View, so the layout may use any view type for this id.
   */
  @NonNull
  public final View midDivider;

  @NonNull
  public final MaterialCardView tagMaterialContainer;

  @NonNull
  public final AppCompatTextView tagTextView;

  @NonNull
  public final ConstraintLayout titleStartContainer;

  @NonNull
  public final ConstraintLayout topContainer;

  @NonNull
  public final MaterialCardView workoutCardView;

  /**
   * Same id as the run item's RelativeLayout field, but here it must be a ConstraintLayout or a
   * subclass.
   */
  @NonNull
  public final ConstraintLayout workoutConstraintLayout;

  @NonNull
  public final ConstraintLayout workoutDetailInfo;

  @NonNull
  public final AppCompatTextView workoutDistanceMetricDetail;

  /**
   * A custom view from the workout builder package; it is looked up and held like any other child,
   * so it must exist in the layout under this id.
   */
  @NonNull
  public final WorkoutDrawableView workoutDrawableView;

  @NonNull
  public final AppCompatTextView workoutDurationMetricDetail;

  @NonNull
  public final AppCompatTextView workoutStressMetricDetail;

  @NonNull
  public final AppCompatTextView workoutType;

  /**
   * Private; bind is the only caller and supplies all nineteen non-null views, counting the root.
   */
  private ItemTrainingPlanWorkoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton buttonBottomEnd, @NonNull ConstraintLayout endContainer,
      @NonNull AppCompatTextView inFrontText, @NonNull AppCompatTextView menuItem,
      @NonNull AppCompatImageView menuItemIcon, @NonNull View midDivider,
      @NonNull MaterialCardView tagMaterialContainer, @NonNull AppCompatTextView tagTextView,
      @NonNull ConstraintLayout titleStartContainer, @NonNull ConstraintLayout topContainer,
      @NonNull MaterialCardView workoutCardView,
      @NonNull ConstraintLayout workoutConstraintLayout,
      @NonNull ConstraintLayout workoutDetailInfo,
      @NonNull AppCompatTextView workoutDistanceMetricDetail,
      @NonNull WorkoutDrawableView workoutDrawableView,
      @NonNull AppCompatTextView workoutDurationMetricDetail,
      @NonNull AppCompatTextView workoutStressMetricDetail,
      @NonNull AppCompatTextView workoutType) {
    this.rootView = rootView;
    this.buttonBottomEnd = buttonBottomEnd;
    this.endContainer = endContainer;
    this.inFrontText = inFrontText;
    this.menuItem = menuItem;
    this.menuItemIcon = menuItemIcon;
    this.midDivider = midDivider;
    this.tagMaterialContainer = tagMaterialContainer;
    this.tagTextView = tagTextView;
    this.titleStartContainer = titleStartContainer;
    this.topContainer = topContainer;
    this.workoutCardView = workoutCardView;
    this.workoutConstraintLayout = workoutConstraintLayout;
    this.workoutDetailInfo = workoutDetailInfo;
    this.workoutDistanceMetricDetail = workoutDistanceMetricDetail;
    this.workoutDrawableView = workoutDrawableView;
    this.workoutDurationMetricDetail = workoutDurationMetricDetail;
    this.workoutStressMetricDetail = workoutStressMetricDetail;
    this.workoutType = workoutType;
  }

  /**
   * Returns the root the binding was made from; the child fields all lie beneath it.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTrainingPlanWorkoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without a parent, so the root's layout params from the layout file are
    // dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTrainingPlanWorkoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout's own root; parent, if given, only
    // shapes its layout params.
    View root = inflater.inflate(R.layout.item_training_plan_workout, parent, false);
    // parent must be non-null when this flag is true, because addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    // The attach, if any, happens before bind, so the root is already in parent when the lookups
    // run.
    return bind(root);
  }

  @NonNull
  public static ItemTrainingPlanWorkoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // Leaving this block by break skips the return and goes to the error path with id naming the
    // view that was not found.
    missingId: {
      // Ids are checked in alphabetical order, so with several missing the earliest in that order
      // is reported; buttonBottomEnd is reported before workoutType.
      id = R.id.buttonBottomEnd;
      // The result is assigned to the declared type, so a view of another class under this id
      // throws ClassCastException rather than the missing-view message.
      MaterialButton buttonBottomEnd = ViewBindings.findChildViewById(rootView, id);
      if (buttonBottomEnd == null) {
        break missingId;
      }

      id = R.id.endContainer;
      ConstraintLayout endContainer = ViewBindings.findChildViewById(rootView, id);
      if (endContainer == null) {
        break missingId;
      }

      id = R.id.inFrontText;
      AppCompatTextView inFrontText = ViewBindings.findChildViewById(rootView, id);
      if (inFrontText == null) {
        break missingId;
      }

      id = R.id.menuItem;
      AppCompatTextView menuItem = ViewBindings.findChildViewById(rootView, id);
      if (menuItem == null) {
        break missingId;
      }

      id = R.id.menuItemIcon;
      AppCompatImageView menuItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (menuItemIcon == null) {
        break missingId;
      }

      id = R.id.midDivider;
      View midDivider = ViewBindings.findChildViewById(rootView, id);
      if (midDivider == null) {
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

      id = R.id.titleStartContainer;
      ConstraintLayout titleStartContainer = ViewBindings.findChildViewById(rootView, id);
      if (titleStartContainer == null) {
        break missingId;
      }

      id = R.id.topContainer;
      ConstraintLayout topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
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

      // A missing custom view is reported the same way as a standard one.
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

      id = R.id.workoutType;
      AppCompatTextView workoutType = ViewBindings.findChildViewById(rootView, id);
      if (workoutType == null) {
        break missingId;
      }

      // Reached only once all eighteen child lookups have returned non-null; the root cast to
      // ConstraintLayout happens here.
      return new ItemTrainingPlanWorkoutBinding((ConstraintLayout) rootView, buttonBottomEnd,
          endContainer, inFrontText, menuItem, menuItemIcon, midDivider, tagMaterialContainer,
          tagTextView, titleStartContainer, topContainer, workoutCardView,
          workoutConstraintLayout, workoutDetailInfo, workoutDistanceMetricDetail,
          workoutDrawableView, workoutDurationMetricDetail, workoutStressMetricDetail,
          workoutType);
    }
    // Resolves id to its package:id/name resource name, e.g. one ending in id/menuItemIcon if that
    // image view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // bind never returns null; a layout without a required id always ends here.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
