/*
 * Binds the item_segment layout, whose LinearLayout root holds sixteen required descendant views.
 * These include three StretchedHorizontalTitleDescriptionView pickers, a grade layout with
 * increment and decrement images, a switch and two cards. inflate builds the view tree and passes
 * its root to bind. bind looks up each view by id in a fixed order and, only when all are found,
 * stores them as final fields through the private constructor. Callers then reach the children
 * through these fields and the whole item through getRoot. The binding keeps no other state.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.lordeza.pioneer.R;
import com.lordeza.pioneer.custom_views.AccessoryRangeIndicatorView;
import com.lordeza.pioneer.custom_views.StretchedHorizontalTitleDescriptionView;

public final class ItemSegmentBinding implements ViewBinding {
  /**
   * Exposed through getRoot typed as LinearLayout; it is the same object bind cast from the View
   * it was given.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field is set once in the constructor and points at a view inside rootView. Because
   * the field is final, replacing that view in the tree later leaves the field on the old
   * instance.
   */
  @NonNull
  public final AppCompatImageView decreceWorkoutGrade;

  /**
   * Three fields share this type, so only their ids tell durationPicker, segmentTypePicker and
   * targetPicker apart.
   */
  @NonNull
  public final StretchedHorizontalTitleDescriptionView durationPicker;

  @NonNull
  public final AppCompatTextView expandableTextView;

  @NonNull
  public final LinearLayout expandedContainer;

  @NonNull
  public final ConstraintLayout gradeLayout;

  @NonNull
  public final AppCompatImageView gradeStartIcon;

  @NonNull
  public final AppCompatTextView inclineTitleText;

  @NonNull
  public final AppCompatImageView incrementWorkoutGrade;

  @NonNull
  public final AppCompatTextView inglineSubtitleText;

  @NonNull
  public final SwitchMaterial manuallyAdvanceSplit;

  @NonNull
  public final AccessoryRangeIndicatorView rangeAccessoryIndicator;

  /**
   * removeAddRepsContainer and segmentContainer are both MaterialCardView and are told apart only
   * by id.
   */
  @NonNull
  public final MaterialCardView removeAddRepsContainer;

  @NonNull
  public final MaterialCardView segmentContainer;

  @NonNull
  public final StretchedHorizontalTitleDescriptionView segmentTypePicker;

  @NonNull
  public final LinearLayout startDetailContainer;

  @NonNull
  public final StretchedHorizontalTitleDescriptionView targetPicker;

  /**
   * Private, so instances come only from bind, which has already rejected every null. The
   * parameters follow the same order in which bind checks the ids.
   */
  private ItemSegmentBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView decreceWorkoutGrade,
      @NonNull StretchedHorizontalTitleDescriptionView durationPicker,
      @NonNull AppCompatTextView expandableTextView, @NonNull LinearLayout expandedContainer,
      @NonNull ConstraintLayout gradeLayout, @NonNull AppCompatImageView gradeStartIcon,
      @NonNull AppCompatTextView inclineTitleText,
      @NonNull AppCompatImageView incrementWorkoutGrade,
      @NonNull AppCompatTextView inglineSubtitleText, @NonNull SwitchMaterial manuallyAdvanceSplit,
      @NonNull AccessoryRangeIndicatorView rangeAccessoryIndicator,
      @NonNull MaterialCardView removeAddRepsContainer,
      @NonNull MaterialCardView segmentContainer,
      @NonNull StretchedHorizontalTitleDescriptionView segmentTypePicker,
      @NonNull LinearLayout startDetailContainer,
      @NonNull StretchedHorizontalTitleDescriptionView targetPicker) {
    this.rootView = rootView;
    this.decreceWorkoutGrade = decreceWorkoutGrade;
    this.durationPicker = durationPicker;
    this.expandableTextView = expandableTextView;
    this.expandedContainer = expandedContainer;
    this.gradeLayout = gradeLayout;
    this.gradeStartIcon = gradeStartIcon;
    this.inclineTitleText = inclineTitleText;
    this.incrementWorkoutGrade = incrementWorkoutGrade;
    this.inglineSubtitleText = inglineSubtitleText;
    this.manuallyAdvanceSplit = manuallyAdvanceSplit;
    this.rangeAccessoryIndicator = rangeAccessoryIndicator;
    this.removeAddRepsContainer = removeAddRepsContainer;
    this.segmentContainer = segmentContainer;
    this.segmentTypePicker = segmentTypePicker;
    this.startDetailContainer = startDetailContainer;
    this.targetPicker = targetPicker;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSegmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a container, so its layout_
    // attributes are dropped. Whoever adds the root later must supply params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSegmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching is left to the check below.
    View root = inflater.inflate(R.layout.item_segment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSegmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in the order below and stop at the first null. For example, if gradeLayout is
    // missing, the four views before it are found, id is left at R.id.gradeLayout, and nothing
    // after it is looked up.
    missingId: {
      id = R.id.decreceWorkoutGrade;
      // findChildViewById returns a generic type, so the cast happens at this assignment. A view
      // with this id but an incompatible class throws ClassCastException rather than breaking.
      AppCompatImageView decreceWorkoutGrade = ViewBindings.findChildViewById(rootView, id);
      if (decreceWorkoutGrade == null) {
        break missingId;
      }

      id = R.id.durationPicker;
      StretchedHorizontalTitleDescriptionView durationPicker = ViewBindings.findChildViewById(rootView, id);
      if (durationPicker == null) {
        break missingId;
      }

      id = R.id.expandableTextView;
      AppCompatTextView expandableTextView = ViewBindings.findChildViewById(rootView, id);
      if (expandableTextView == null) {
        break missingId;
      }

      id = R.id.expandedContainer;
      LinearLayout expandedContainer = ViewBindings.findChildViewById(rootView, id);
      if (expandedContainer == null) {
        break missingId;
      }

      id = R.id.gradeLayout;
      ConstraintLayout gradeLayout = ViewBindings.findChildViewById(rootView, id);
      if (gradeLayout == null) {
        break missingId;
      }

      id = R.id.gradeStartIcon;
      AppCompatImageView gradeStartIcon = ViewBindings.findChildViewById(rootView, id);
      if (gradeStartIcon == null) {
        break missingId;
      }

      id = R.id.inclineTitleText;
      AppCompatTextView inclineTitleText = ViewBindings.findChildViewById(rootView, id);
      if (inclineTitleText == null) {
        break missingId;
      }

      id = R.id.incrementWorkoutGrade;
      AppCompatImageView incrementWorkoutGrade = ViewBindings.findChildViewById(rootView, id);
      if (incrementWorkoutGrade == null) {
        break missingId;
      }

      id = R.id.inglineSubtitleText;
      AppCompatTextView inglineSubtitleText = ViewBindings.findChildViewById(rootView, id);
      if (inglineSubtitleText == null) {
        break missingId;
      }

      id = R.id.manuallyAdvanceSplit;
      SwitchMaterial manuallyAdvanceSplit = ViewBindings.findChildViewById(rootView, id);
      if (manuallyAdvanceSplit == null) {
        break missingId;
      }

      id = R.id.rangeAccessoryIndicator;
      AccessoryRangeIndicatorView rangeAccessoryIndicator = ViewBindings.findChildViewById(rootView, id);
      if (rangeAccessoryIndicator == null) {
        break missingId;
      }

      id = R.id.removeAddRepsContainer;
      MaterialCardView removeAddRepsContainer = ViewBindings.findChildViewById(rootView, id);
      if (removeAddRepsContainer == null) {
        break missingId;
      }

      id = R.id.segmentContainer;
      MaterialCardView segmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (segmentContainer == null) {
        break missingId;
      }

      id = R.id.segmentTypePicker;
      StretchedHorizontalTitleDescriptionView segmentTypePicker = ViewBindings.findChildViewById(rootView, id);
      if (segmentTypePicker == null) {
        break missingId;
      }

      id = R.id.startDetailContainer;
      LinearLayout startDetailContainer = ViewBindings.findChildViewById(rootView, id);
      if (startDetailContainer == null) {
        break missingId;
      }

      id = R.id.targetPicker;
      StretchedHorizontalTitleDescriptionView targetPicker = ViewBindings.findChildViewById(rootView, id);
      if (targetPicker == null) {
        break missingId;
      }

      // The root cast comes only after every lookup succeeds. A root of another type therefore
      // fails with ClassCastException instead of the missing-view message.
      return new ItemSegmentBinding((LinearLayout) rootView, decreceWorkoutGrade, durationPicker,
          expandableTextView, expandedContainer, gradeLayout, gradeStartIcon, inclineTitleText,
          incrementWorkoutGrade, inglineSubtitleText, manuallyAdvanceSplit, rangeAccessoryIndicator,
          removeAddRepsContainer, segmentContainer, segmentTypePicker, startDetailContainer,
          targetPicker);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry name so the exception can name the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
