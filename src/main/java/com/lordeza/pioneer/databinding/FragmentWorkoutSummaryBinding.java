/*
 * Binds the workout-summary layout, whose root is a NestedScrollView, into sixteen typed public
 * fields plus the root. inflate builds the tree and defers to bind. bind searches the root's
 * descendants for each required ID in a fixed order and stops at the first one that is missing,
 * reporting it by resource name in a NullPointerException. workoutSummaryNestedScrollView is the
 * root itself rather than a looked-up child, and workoutTagsToChoose is wrapped in a nested
 * ItemReportTagsBinding instead of being exposed as a plain view.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lordeza.pioneer.R;
import com.lordeza.pioneer.custom_views.AppCompatTextWithMoreButton;
import com.lordeza.pioneer.custom_views.HorizontalTitleDescriptionView;
import com.lordeza.pioneer.custom_views.SpreadOutContainer;
import com.lordeza.pioneer.custom_views.StretchedHorizontalTitleDescriptionView;
import com.lordeza.pioneer.workoutbuilder.WorkoutDrawableView;

public final class FragmentWorkoutSummaryBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ConstraintLayout descriptionContainer;

  @NonNull
  public final StretchedHorizontalTitleDescriptionView runTypeDescription;

  @NonNull
  public final View runTypeDivider;

  @NonNull
  public final MaterialCardView summaryCardContainer;

  /**
   * Declared as a SpreadOutContainer, so callers get that custom view type here, not a
   * RecyclerView.
   */
  @NonNull
  public final SpreadOutContainer summaryRecycler;

  @NonNull
  public final AppCompatTextWithMoreButton workoutDescription;

  @NonNull
  public final HorizontalTitleDescriptionView workoutDescriptionTitle;

  @NonNull
  public final WorkoutDrawableView workoutDrawableView;

  @NonNull
  public final RecyclerView workoutSegmentRecyclerView;

  @NonNull
  public final HorizontalTitleDescriptionView workoutStructureText;

  @NonNull
  public final RecyclerView workoutSummaryExtraOptionsRecycler;

  @NonNull
  public final NestedScrollView workoutSummaryNestedScrollView;

  @NonNull
  public final View workoutTagsDivider1;

  @NonNull
  public final TextView workoutTagsTitle;

  /**
   * Holds a nested binding for an included layout rather than a View; its root and children are
   * reached through that binding.
   */
  @NonNull
  public final ItemReportTagsBinding workoutTagsToChoose;

  private FragmentWorkoutSummaryBinding(@NonNull NestedScrollView rootView,
      @NonNull ConstraintLayout constraintLayout, @NonNull ConstraintLayout descriptionContainer,
      @NonNull StretchedHorizontalTitleDescriptionView runTypeDescription,
      @NonNull View runTypeDivider, @NonNull MaterialCardView summaryCardContainer,
      @NonNull SpreadOutContainer summaryRecycler,
      @NonNull AppCompatTextWithMoreButton workoutDescription,
      @NonNull HorizontalTitleDescriptionView workoutDescriptionTitle,
      @NonNull WorkoutDrawableView workoutDrawableView,
      @NonNull RecyclerView workoutSegmentRecyclerView,
      @NonNull HorizontalTitleDescriptionView workoutStructureText,
      @NonNull RecyclerView workoutSummaryExtraOptionsRecycler,
      @NonNull NestedScrollView workoutSummaryNestedScrollView, @NonNull View workoutTagsDivider1,
      @NonNull TextView workoutTagsTitle, @NonNull ItemReportTagsBinding workoutTagsToChoose) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.descriptionContainer = descriptionContainer;
    this.runTypeDescription = runTypeDescription;
    this.runTypeDivider = runTypeDivider;
    this.summaryCardContainer = summaryCardContainer;
    this.summaryRecycler = summaryRecycler;
    this.workoutDescription = workoutDescription;
    this.workoutDescriptionTitle = workoutDescriptionTitle;
    this.workoutDrawableView = workoutDrawableView;
    this.workoutSegmentRecyclerView = workoutSegmentRecyclerView;
    this.workoutStructureText = workoutStructureText;
    this.workoutSummaryExtraOptionsRecycler = workoutSummaryExtraOptionsRecycler;
    this.workoutSummaryNestedScrollView = workoutSummaryNestedScrollView;
    this.workoutTagsDivider1 = workoutTagsDivider1;
    this.workoutTagsTitle = workoutTagsTitle;
    this.workoutTagsToChoose = workoutTagsToChoose;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWorkoutSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWorkoutSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attachment happens below, so a null parent with
    // attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.fragment_workout_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWorkoutSummaryBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in this order and id is overwritten before each one, so a break reports the
    // first missing view. For example, if both runTypeDivider and workoutTagsTitle are absent,
    // only runTypeDivider is named.
    missingId: {
      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.descriptionContainer;
      ConstraintLayout descriptionContainer = ViewBindings.findChildViewById(rootView, id);
      if (descriptionContainer == null) {
        break missingId;
      }

      id = R.id.runTypeDescription;
      StretchedHorizontalTitleDescriptionView runTypeDescription = ViewBindings.findChildViewById(rootView, id);
      if (runTypeDescription == null) {
        break missingId;
      }

      id = R.id.runTypeDivider;
      View runTypeDivider = ViewBindings.findChildViewById(rootView, id);
      if (runTypeDivider == null) {
        break missingId;
      }

      id = R.id.summaryCardContainer;
      MaterialCardView summaryCardContainer = ViewBindings.findChildViewById(rootView, id);
      if (summaryCardContainer == null) {
        break missingId;
      }

      id = R.id.summaryRecycler;
      SpreadOutContainer summaryRecycler = ViewBindings.findChildViewById(rootView, id);
      if (summaryRecycler == null) {
        break missingId;
      }

      id = R.id.workoutDescription;
      AppCompatTextWithMoreButton workoutDescription = ViewBindings.findChildViewById(rootView, id);
      if (workoutDescription == null) {
        break missingId;
      }

      id = R.id.workoutDescriptionTitle;
      HorizontalTitleDescriptionView workoutDescriptionTitle = ViewBindings.findChildViewById(rootView, id);
      if (workoutDescriptionTitle == null) {
        break missingId;
      }

      id = R.id.workoutDrawableView;
      WorkoutDrawableView workoutDrawableView = ViewBindings.findChildViewById(rootView, id);
      if (workoutDrawableView == null) {
        break missingId;
      }

      id = R.id.workoutSegmentRecyclerView;
      RecyclerView workoutSegmentRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (workoutSegmentRecyclerView == null) {
        break missingId;
      }

      id = R.id.workoutStructureText;
      HorizontalTitleDescriptionView workoutStructureText = ViewBindings.findChildViewById(rootView, id);
      if (workoutStructureText == null) {
        break missingId;
      }

      id = R.id.workoutSummaryExtraOptionsRecycler;
      RecyclerView workoutSummaryExtraOptionsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (workoutSummaryExtraOptionsRecycler == null) {
        break missingId;
      }

      // findChildViewById searches only below the given view, so the root cannot be found by its
      // own ID. The field is taken by casting the root instead, which throws ClassCastException if
      // the root is not a NestedScrollView.
      NestedScrollView workoutSummaryNestedScrollView = (NestedScrollView) rootView;

      id = R.id.workoutTagsDivider1;
      View workoutTagsDivider1 = ViewBindings.findChildViewById(rootView, id);
      if (workoutTagsDivider1 == null) {
        break missingId;
      }

      id = R.id.workoutTagsTitle;
      TextView workoutTagsTitle = ViewBindings.findChildViewById(rootView, id);
      if (workoutTagsTitle == null) {
        break missingId;
      }

      id = R.id.workoutTagsToChoose;
      // The included layout's root is first found as a plain View. Only after the null check is it
      // handed to ItemReportTagsBinding.bind, whose typed result is stored in the field.
      View workoutTagsToChoose = ViewBindings.findChildViewById(rootView, id);
      if (workoutTagsToChoose == null) {
        break missingId;
      }
      ItemReportTagsBinding binding_workoutTagsToChoose = ItemReportTagsBinding.bind(workoutTagsToChoose);

      return new FragmentWorkoutSummaryBinding((NestedScrollView) rootView, constraintLayout,
          descriptionContainer, runTypeDescription, runTypeDivider, summaryCardContainer,
          summaryRecycler, workoutDescription, workoutDescriptionTitle, workoutDrawableView,
          workoutSegmentRecyclerView, workoutStructureText, workoutSummaryExtraOptionsRecycler,
          workoutSummaryNestedScrollView, workoutTagsDivider1, workoutTagsTitle,
          binding_workoutTagsToChoose);
    }
    // getResourceName turns the numeric ID into its full resource name so the message identifies
    // the view. The exception thrown is a NullPointerException even though the cause is a layout
    // that lacks a required view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
