/*
 * Holds typed references to item_suggested_plan_details, whose MaterialCardView root contains a
 * description, a title, a LordezaBarChart and two volume texts. Each inflate overload creates the
 * layout and passes its root to bind. bind finds the children by id in field order, reuses the
 * root as selectableCard and builds the holder. The first missing child stops binding with a
 * NullPointerException that names its id, and children after it are not searched.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lordeza.chart.bar.LordezaBarChart;
import com.lordeza.pioneer.R;

public final class ItemSuggestedPlanDetailsBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final AppCompatTextView description;

  /**
   * The same MaterialCardView as rootView, exposed under its own name.
   */
  @NonNull
  public final MaterialCardView selectableCard;

  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final LordezaBarChart trainingPlanChart;

  @NonNull
  public final AppCompatTextView volumePerWeekRange;

  @NonNull
  public final AppCompatTextView volumeTitle;

  /**
   * Private, so instances come only from bind, after every child has been found.
   */
  private ItemSuggestedPlanDetailsBinding(@NonNull MaterialCardView rootView,
      @NonNull AppCompatTextView description, @NonNull MaterialCardView selectableCard,
      @NonNull AppCompatTextView title, @NonNull LordezaBarChart trainingPlanChart,
      @NonNull AppCompatTextView volumePerWeekRange, @NonNull AppCompatTextView volumeTitle) {
    this.rootView = rootView;
    this.description = description;
    this.selectableCard = selectableCard;
    this.title = title;
    this.trainingPlanChart = trainingPlanChart;
    this.volumePerWeekRange = volumePerWeekRange;
    this.volumeTitle = volumeTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSuggestedPlanDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent, so the card is detached and gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSuggestedPlanDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so that root is the card itself, which bind casts.
    View root = inflater.inflate(R.layout.item_suggested_plan_details, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSuggestedPlanDetailsBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // Example: if title is missing, id has just been set to R.id.title, so the message names title
    // even though description was found.
    missingId: {
      id = R.id.description;
      AppCompatTextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      // This step sits between lookups and leaves id alone. Because it is the root, it cannot be
      // missing.
      MaterialCardView selectableCard = (MaterialCardView) rootView;

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.trainingPlanChart;
      // The typed assignment casts the found view. An id present with a class other than
      // LordezaBarChart throws ClassCastException.
      LordezaBarChart trainingPlanChart = ViewBindings.findChildViewById(rootView, id);
      if (trainingPlanChart == null) {
        break missingId;
      }

      id = R.id.volumePerWeekRange;
      AppCompatTextView volumePerWeekRange = ViewBindings.findChildViewById(rootView, id);
      if (volumePerWeekRange == null) {
        break missingId;
      }

      id = R.id.volumeTitle;
      AppCompatTextView volumeTitle = ViewBindings.findChildViewById(rootView, id);
      if (volumeTitle == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout root is not a MaterialCardView.
      return new ItemSuggestedPlanDetailsBinding((MaterialCardView) rootView, description,
          selectableCard, title, trainingPlanChart, volumePerWeekRange, volumeTitle);
    }
    // Turns the failing id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
