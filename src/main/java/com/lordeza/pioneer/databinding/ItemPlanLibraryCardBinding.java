/*
 * Gives typed access to the views of one item_plan_library_card tree: a card, title, description
 * and stress text views, and a bar chart. inflate builds the tree and passes it to bind, or bind
 * wraps an existing tree directly. bind checks each child in a fixed order, takes the container
 * field from the root itself, and calls the constructor only after all checks pass. getRoot
 * returns the LinearLayout at the top.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lordeza.chart.bar.LordezaBarChart;
import com.lordeza.pioneer.R;

public final class ItemPlanLibraryCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView description;

  /**
   * Holds the same LinearLayout as rootView, because bind fills it by casting the root.
   */
  @NonNull
  public final LinearLayout itemPhaseCardContainer;

  @NonNull
  public final MaterialCardView libraryCardView;

  @NonNull
  public final AppCompatTextView stressText;

  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final LordezaBarChart trainingPlanBarChart;

  private ItemPlanLibraryCardBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView description, @NonNull LinearLayout itemPhaseCardContainer,
      @NonNull MaterialCardView libraryCardView, @NonNull AppCompatTextView stressText,
      @NonNull AppCompatTextView title, @NonNull LordezaBarChart trainingPlanBarChart) {
    this.rootView = rootView;
    this.description = description;
    this.itemPhaseCardContainer = itemPhaseCardContainer;
    this.libraryCardView = libraryCardView;
    this.stressText = stressText;
    this.title = title;
    this.trainingPlanBarChart = trainingPlanBarChart;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPlanLibraryCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlanLibraryCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params during inflation; addView below attaches the view when
    // asked, and it throws NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.item_plan_library_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlanLibraryCardBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break carries the first missing id out of the block; with
    // description present but libraryCardView absent, the message names libraryCardView.
    missingId: {
      id = R.id.description;
      AppCompatTextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      // A cast rather than a lookup, because findChildViewById never matches the root itself; this
      // runs after the description check, so a root of the wrong type throws ClassCastException
      // only once description has been found.
      LinearLayout itemPhaseCardContainer = (LinearLayout) rootView;

      id = R.id.libraryCardView;
      MaterialCardView libraryCardView = ViewBindings.findChildViewById(rootView, id);
      if (libraryCardView == null) {
        break missingId;
      }

      id = R.id.stressText;
      AppCompatTextView stressText = ViewBindings.findChildViewById(rootView, id);
      if (stressText == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.trainingPlanBarChart;
      LordezaBarChart trainingPlanBarChart = ViewBindings.findChildViewById(rootView, id);
      if (trainingPlanBarChart == null) {
        break missingId;
      }

      return new ItemPlanLibraryCardBinding((LinearLayout) rootView, description,
          itemPhaseCardContainer, libraryCardView, stressText, title, trainingPlanBarChart);
    }
    // Reached only by a break; getResourceName turns the int id into its package:id/name form for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
