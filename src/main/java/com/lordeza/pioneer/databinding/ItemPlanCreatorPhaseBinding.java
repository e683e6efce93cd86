/*
 * Gives typed access to the views of one item_plan_creator_phase tree: two dividers, a plus-minus
 * duration view, and title and type views. inflate builds the tree and passes it to bind, or bind
 * wraps an existing tree directly. bind runs the child lookups in order and builds the binding
 * only when all of them succeed. The card field and getRoot both return the root MaterialCardView.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lordeza.pioneer.R;
import com.lordeza.pioneer.custom_views.PlusMinusTextView;
import com.lordeza.pioneer.custom_views.StretchedHorizontalTitleDescriptionView;

public final class ItemPlanCreatorPhaseBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final PlusMinusTextView phaseDuration;

  @NonNull
  public final StretchedHorizontalTitleDescriptionView phaseTitle;

  @NonNull
  public final StretchedHorizontalTitleDescriptionView phaseType;

  /**
   * The same MaterialCardView as rootView; bind takes it from the root cast, not from a child
   * lookup.
   */
  @NonNull
  public final MaterialCardView planPhaseCreatorMaterialView;

  private ItemPlanCreatorPhaseBinding(@NonNull MaterialCardView rootView, @NonNull View divider1,
      @NonNull View divider2, @NonNull PlusMinusTextView phaseDuration,
      @NonNull StretchedHorizontalTitleDescriptionView phaseTitle,
      @NonNull StretchedHorizontalTitleDescriptionView phaseType,
      @NonNull MaterialCardView planPhaseCreatorMaterialView) {
    this.rootView = rootView;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.phaseDuration = phaseDuration;
    this.phaseTitle = phaseTitle;
    this.phaseType = phaseType;
    this.planPhaseCreatorMaterialView = planPhaseCreatorMaterialView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPlanCreatorPhaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlanCreatorPhaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach; the view is added below only when requested, and
    // attachToParent true requires a non-null parent or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.item_plan_creator_phase, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlanCreatorPhaseBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id first, so the first null result leaves that id for the error; if
    // divider1 and divider2 exist but phaseDuration does not, the message names phaseDuration and
    // the later lookups never run.
    missingId: {
      id = R.id.divider1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.divider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.phaseDuration;
      // findChildViewById looks only at descendants of rootView and returns null when none carries
      // the id.
      PlusMinusTextView phaseDuration = ViewBindings.findChildViewById(rootView, id);
      if (phaseDuration == null) {
        break missingId;
      }

      id = R.id.phaseTitle;
      StretchedHorizontalTitleDescriptionView phaseTitle = ViewBindings.findChildViewById(rootView, id);
      if (phaseTitle == null) {
        break missingId;
      }

      id = R.id.phaseType;
      StretchedHorizontalTitleDescriptionView phaseType = ViewBindings.findChildViewById(rootView, id);
      if (phaseType == null) {
        break missingId;
      }

      // Cast only after every lookup succeeded, so a missing child is reported before a root of
      // the wrong type would throw ClassCastException here.
      MaterialCardView planPhaseCreatorMaterialView = (MaterialCardView) rootView;

      return new ItemPlanCreatorPhaseBinding((MaterialCardView) rootView, divider1, divider2,
          phaseDuration, phaseTitle, phaseType, planPhaseCreatorMaterialView);
    }
    // getResourceName maps the int id to its package:id/name form, which makes the message
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
