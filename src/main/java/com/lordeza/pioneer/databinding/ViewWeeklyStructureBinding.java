/*
 * Holds typed references to the views of the view_weekly_structure layout, so callers reach them
 * without repeated lookups. Callers get an instance from inflate, which builds the layout and
 * hands its root to bind, or from bind directly on a view that is already inflated. bind looks up
 * each required child by id in a fixed order and throws an exception naming the first id it cannot
 * find, so every field of a returned instance is set. The root must be a LinearLayout, and it is
 * exposed both through getRoot and as the weeklyStructureView field.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lordeza.pioneer.R;
import com.lordeza.pioneer.custom_views.StretchedHorizontalTitleDescriptionView;

public final class ViewWeeklyStructureBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView durationContainerMaterialCard;

  @NonNull
  public final AppCompatTextView longRunWarning;

  @NonNull
  public final MaterialCardView structureWeekContainerMaterialCard;

  @NonNull
  public final AppCompatTextView subtitle1;

  @NonNull
  public final AppCompatTextView subtitle2;

  @NonNull
  public final StretchedHorizontalTitleDescriptionView volumePicker;

  /**
   * Not looked up by id: bind fills it with the root itself, so it is the same object that getRoot
   * returns.
   */
  @NonNull
  public final LinearLayout weeklyStructureView;

  @NonNull
  public final RecyclerView workoutStructure;

  @NonNull
  public final MaterialCardView workoutTypeMaterialCard;

  @NonNull
  public final RecyclerView workoutTypeSelector;

  private ViewWeeklyStructureBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCardView durationContainerMaterialCard,
      @NonNull AppCompatTextView longRunWarning,
      @NonNull MaterialCardView structureWeekContainerMaterialCard,
      @NonNull AppCompatTextView subtitle1, @NonNull AppCompatTextView subtitle2,
      @NonNull StretchedHorizontalTitleDescriptionView volumePicker,
      @NonNull LinearLayout weeklyStructureView, @NonNull RecyclerView workoutStructure,
      @NonNull MaterialCardView workoutTypeMaterialCard,
      @NonNull RecyclerView workoutTypeSelector) {
    this.rootView = rootView;
    this.durationContainerMaterialCard = durationContainerMaterialCard;
    this.longRunWarning = longRunWarning;
    this.structureWeekContainerMaterialCard = structureWeekContainerMaterialCard;
    this.subtitle1 = subtitle1;
    this.subtitle2 = subtitle2;
    this.volumePicker = volumePicker;
    this.weeklyStructureView = weeklyStructureView;
    this.workoutStructure = workoutStructure;
    this.workoutTypeMaterialCard = workoutTypeMaterialCard;
    this.workoutTypeSelector = workoutTypeSelector;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWeeklyStructureBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a hierarchy with no parent; the caller must add getRoot() to a parent itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewWeeklyStructureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false so the inflater returns the layout's own root
    // rather than the parent, which is what bind needs; passing parent still lets layout params be
    // made from it, and attaching is then done by hand below.
    View root = inflater.inflate(R.layout.view_weekly_structure, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWeeklyStructureBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before its lookup, so breaking out of this labelled block leaves id
    // holding the first required view that was not found; for example, if subtitle1 and
    // workoutStructure are both absent, only subtitle1 is reported.
    missingId: {
      id = R.id.durationContainerMaterialCard;
      MaterialCardView durationContainerMaterialCard = ViewBindings.findChildViewById(rootView, id);
      if (durationContainerMaterialCard == null) {
        break missingId;
      }

      id = R.id.longRunWarning;
      AppCompatTextView longRunWarning = ViewBindings.findChildViewById(rootView, id);
      if (longRunWarning == null) {
        break missingId;
      }

      id = R.id.structureWeekContainerMaterialCard;
      MaterialCardView structureWeekContainerMaterialCard = ViewBindings.findChildViewById(rootView, id);
      if (structureWeekContainerMaterialCard == null) {
        break missingId;
      }

      id = R.id.subtitle1;
      AppCompatTextView subtitle1 = ViewBindings.findChildViewById(rootView, id);
      if (subtitle1 == null) {
        break missingId;
      }

      id = R.id.subtitle2;
      AppCompatTextView subtitle2 = ViewBindings.findChildViewById(rootView, id);
      if (subtitle2 == null) {
        break missingId;
      }

      id = R.id.volumePicker;
      StretchedHorizontalTitleDescriptionView volumePicker = ViewBindings.findChildViewById(rootView, id);
      if (volumePicker == null) {
        break missingId;
      }

      // The root is cast rather than searched for, so a root that is not a LinearLayout throws
      // ClassCastException here, before the remaining lookups run.
      LinearLayout weeklyStructureView = (LinearLayout) rootView;

      id = R.id.workoutStructure;
      RecyclerView workoutStructure = ViewBindings.findChildViewById(rootView, id);
      if (workoutStructure == null) {
        break missingId;
      }

      id = R.id.workoutTypeMaterialCard;
      MaterialCardView workoutTypeMaterialCard = ViewBindings.findChildViewById(rootView, id);
      if (workoutTypeMaterialCard == null) {
        break missingId;
      }

      id = R.id.workoutTypeSelector;
      RecyclerView workoutTypeSelector = ViewBindings.findChildViewById(rootView, id);
      if (workoutTypeSelector == null) {
        break missingId;
      }

      return new ViewWeeklyStructureBinding((LinearLayout) rootView, durationContainerMaterialCard,
          longRunWarning, structureWeekContainerMaterialCard, subtitle1, subtitle2, volumePicker,
          weeklyStructureView, workoutStructure, workoutTypeMaterialCard, workoutTypeSelector);
    }
    // Reached only through a break; the resource name of the missing id makes the message
    // readable, and the exception propagates to whoever called bind or inflate.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
