/*
 * Gives typed access to the views of one item_phase_navigation tree: a card, a phase title text
 * and a bar chart. Either inflate builds the tree and passes it to bind, or a caller passes an
 * existing tree straight to bind. bind looks up each child by id and calls the private constructor
 * only after every lookup has succeeded. Fields are final and are set once in the constructor, and
 * getRoot returns the LinearLayout at the top of the tree.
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

public final class ItemPhaseNavigationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the same LinearLayout as rootView, because bind fills it by casting the root rather than
   * by a child lookup.
   */
  @NonNull
  public final LinearLayout itemPhaseCardContainer;

  @NonNull
  public final MaterialCardView libraryCardView;

  @NonNull
  public final AppCompatTextView phaseNameTitle;

  @NonNull
  public final LordezaBarChart trainingPlanBarChart;

  private ItemPhaseNavigationBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout itemPhaseCardContainer, @NonNull MaterialCardView libraryCardView,
      @NonNull AppCompatTextView phaseNameTitle, @NonNull LordezaBarChart trainingPlanBarChart) {
    this.rootView = rootView;
    this.itemPhaseCardContainer = itemPhaseCardContainer;
    this.libraryCardView = libraryCardView;
    this.phaseNameTitle = phaseNameTitle;
    this.trainingPlanBarChart = trainingPlanBarChart;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPhaseNavigationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPhaseNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching the new view, so parent only supplies layout params;
    // attaching happens below instead, and attachToParent true with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.item_phase_navigation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPhaseNavigationBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup, so a break leaves it holding the first id that was not
    // found; if the card and title are present but trainingPlanBarChart is absent, the error names
    // trainingPlanBarChart.
    missingId: {
      // The root is cast directly because findChildViewById searches only below rootView and would
      // never return the root itself; a root that is not a LinearLayout throws ClassCastException
      // here, before any lookup.
      LinearLayout itemPhaseCardContainer = (LinearLayout) rootView;

      id = R.id.libraryCardView;
      MaterialCardView libraryCardView = ViewBindings.findChildViewById(rootView, id);
      if (libraryCardView == null) {
        break missingId;
      }

      id = R.id.phaseNameTitle;
      AppCompatTextView phaseNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (phaseNameTitle == null) {
        break missingId;
      }

      id = R.id.trainingPlanBarChart;
      LordezaBarChart trainingPlanBarChart = ViewBindings.findChildViewById(rootView, id);
      if (trainingPlanBarChart == null) {
        break missingId;
      }

      return new ItemPhaseNavigationBinding((LinearLayout) rootView, itemPhaseCardContainer,
          libraryCardView, phaseNameTitle, trainingPlanBarChart);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
