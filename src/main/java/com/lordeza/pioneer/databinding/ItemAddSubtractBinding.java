/*
 * Binds the add-subtract card layout, giving typed access to its title view, the repetition text,
 * and the image views addRep and removeRep. Either inflate method inflates the card and passes its
 * root to bind. bind finds six children by ID in a fixed order and builds the instance only after
 * all are present. Fields never change after construction, and each refers to a view inside the
 * card returned by getRoot.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lordeza.pioneer.R;
import com.lordeza.pioneer.custom_views.StretchedHorizontalTitleDescriptionView;

public final class ItemAddSubtractBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final AppCompatImageView addRep;

  /**
   * A second MaterialCardView nested inside the root card. getRoot returns the outer card, not
   * this one.
   */
  @NonNull
  public final MaterialCardView removeAddRepsContainer;

  @NonNull
  public final AppCompatImageView removeRep;

  @NonNull
  public final RelativeLayout repetitionContainer;

  @NonNull
  public final AppCompatTextView repetitionTextView;

  @NonNull
  public final StretchedHorizontalTitleDescriptionView titleTextView;

  private ItemAddSubtractBinding(@NonNull MaterialCardView rootView,
      @NonNull AppCompatImageView addRep, @NonNull MaterialCardView removeAddRepsContainer,
      @NonNull AppCompatImageView removeRep, @NonNull RelativeLayout repetitionContainer,
      @NonNull AppCompatTextView repetitionTextView,
      @NonNull StretchedHorizontalTitleDescriptionView titleTextView) {
    this.rootView = rootView;
    this.addRep = addRep;
    this.removeAddRepsContainer = removeAddRepsContainer;
    this.removeRep = removeRep;
    this.repetitionContainer = repetitionContainer;
    this.repetitionTextView = repetitionTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAddSubtractBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attaching, so the root's layout attributes get no
    // container to resolve against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAddSubtractBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent stays false for the inflater itself. The manual addView below makes the
    // result the same either way while bind still gets the card root. A true flag needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_add_subtract, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAddSubtractBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before each lookup, so a break leaves it naming the view that was missing.
    // Only the first absent view in this order is reported, even if several are absent.
    missingId: {
      id = R.id.addRep;
      AppCompatImageView addRep = ViewBindings.findChildViewById(rootView, id);
      if (addRep == null) {
        break missingId;
      }

      id = R.id.removeAddRepsContainer;
      MaterialCardView removeAddRepsContainer = ViewBindings.findChildViewById(rootView, id);
      if (removeAddRepsContainer == null) {
        break missingId;
      }

      id = R.id.removeRep;
      AppCompatImageView removeRep = ViewBindings.findChildViewById(rootView, id);
      if (removeRep == null) {
        break missingId;
      }

      id = R.id.repetitionContainer;
      RelativeLayout repetitionContainer = ViewBindings.findChildViewById(rootView, id);
      if (repetitionContainer == null) {
        break missingId;
      }

      id = R.id.repetitionTextView;
      AppCompatTextView repetitionTextView = ViewBindings.findChildViewById(rootView, id);
      if (repetitionTextView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      // The result of the generic lookup is cast to the custom view type at this assignment. A
      // layout entry with this ID but another view class therefore fails with ClassCastException,
      // not NullPointerException.
      StretchedHorizontalTitleDescriptionView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // The root is cast only after all six lookups succeed, so a missing child is reported before
      // a wrong root type would be.
      return new ItemAddSubtractBinding((MaterialCardView) rootView, addRep,
          removeAddRepsContainer, removeRep, repetitionContainer, repetitionTextView,
          titleTextView);
    }
    // getResourceName maps the stored integer ID to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
