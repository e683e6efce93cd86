/*
 * Wraps the item_training_plan_critical_power layout, whose MaterialCardView root also serves as
 * the materialCardView field. Under it sit a progress label, a ProgressIndicatorViewWithMarkers
 * and a title. inflate creates the root and passes it to bind, which resolves the three children
 * by id and returns the binding only if all are found; otherwise it throws with the missing id's
 * name. The card reference comes from casting the root, not from a lookup.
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
import com.lordeza.pioneer.R;
import com.lordeza.pioneer.custom_views.ProgressIndicatorViewWithMarkers;

public final class ItemTrainingPlanCriticalPowerBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final AppCompatTextView leftProgressLabel;

  @NonNull
  public final ProgressIndicatorViewWithMarkers levelProgressBar;

  /**
   * Same object as rootView; bind fills both from the root view.
   */
  @NonNull
  public final MaterialCardView materialCardView;

  @NonNull
  public final AppCompatTextView title;

  private ItemTrainingPlanCriticalPowerBinding(@NonNull MaterialCardView rootView,
      @NonNull AppCompatTextView leftProgressLabel,
      @NonNull ProgressIndicatorViewWithMarkers levelProgressBar,
      @NonNull MaterialCardView materialCardView, @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.leftProgressLabel = leftProgressLabel;
    this.levelProgressBar = levelProgressBar;
    this.materialCardView = materialCardView;
    this.title = title;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTrainingPlanCriticalPowerBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand that inflates detached and without parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTrainingPlanCriticalPowerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done manually via addView, so attachToParent true needs a non-null parent.
    // Parent otherwise only supplies layout parameters.
    View root = inflater.inflate(R.layout.item_training_plan_critical_power, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTrainingPlanCriticalPowerBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes id first, so a break reports the id of the view just searched for. Order
    // is leftProgressLabel, levelProgressBar, title; with the label and the title both missing,
    // the label is reported.
    missingId: {
      id = R.id.leftProgressLabel;
      AppCompatTextView leftProgressLabel = ViewBindings.findChildViewById(rootView, id);
      if (leftProgressLabel == null) {
        break missingId;
      }

      id = R.id.levelProgressBar;
      // The assignment casts to ProgressIndicatorViewWithMarkers, so another view type under this
      // id throws ClassCastException.
      ProgressIndicatorViewWithMarkers levelProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (levelProgressBar == null) {
        break missingId;
      }

      // The root cast sits between lookups, so a non-MaterialCardView root fails with
      // ClassCastException only after the first two children are found. It is never reported as a
      // missing id.
      MaterialCardView materialCardView = (MaterialCardView) rootView;

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root fills both rootView and materialCardView.
      return new ItemTrainingPlanCriticalPowerBinding((MaterialCardView) rootView, leftProgressLabel,
          levelProgressBar, materialCardView, title);
    }
    // Reached only through a break; the stored id is turned into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
