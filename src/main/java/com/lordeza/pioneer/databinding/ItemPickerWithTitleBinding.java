/*
 * Gives typed access to the views of one item_picker_with_title tree: a number picker, a
 * title-and-description view and three divider views. inflate builds the tree and passes it to
 * bind, or bind wraps an existing tree directly. bind runs each child lookup in turn, casts the
 * root once for the container field, and builds the binding only when every lookup finds its view.
 * getRoot returns the ConstraintLayout at the top.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;
import com.lordeza.pioneer.custom_views.StretchedHorizontalTitleDescriptionView;
import com.lordeza.pioneer.custom_views.flexiblenumberpicker.FlexibleNumberPicker;

public final class ItemPickerWithTitleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bottomDivider;

  /**
   * Refers to the same ConstraintLayout as rootView, because bind fills it by casting the root
   * instead of searching for a child.
   */
  @NonNull
  public final ConstraintLayout carrouselContainer;

  @NonNull
  public final FlexibleNumberPicker flexibleNumberPicker;

  @NonNull
  public final StretchedHorizontalTitleDescriptionView titleTextView;

  @NonNull
  public final View titleTextViewDivider;

  @NonNull
  public final View topDivider;

  private ItemPickerWithTitleBinding(@NonNull ConstraintLayout rootView,
      @NonNull View bottomDivider, @NonNull ConstraintLayout carrouselContainer,
      @NonNull FlexibleNumberPicker flexibleNumberPicker,
      @NonNull StretchedHorizontalTitleDescriptionView titleTextView,
      @NonNull View titleTextViewDivider, @NonNull View topDivider) {
    this.rootView = rootView;
    this.bottomDivider = bottomDivider;
    this.carrouselContainer = carrouselContainer;
    this.flexibleNumberPicker = flexibleNumberPicker;
    this.titleTextView = titleTextView;
    this.titleTextViewDivider = titleTextViewDivider;
    this.topDivider = topDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPickerWithTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPickerWithTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; parent only lends its layout params, and addView below runs only
    // when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_picker_with_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPickerWithTitleBinding bind(@NonNull View rootView) {
    int id;
    // Before each lookup id is set, so after a break it names the first view that was not found;
    // with bottomDivider present but titleTextView absent, the message reports titleTextView.
    missingId: {
      id = R.id.bottomDivider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      // This cast runs after the bottomDivider check, so a tree lacking bottomDivider reports that
      // id, and a tree whose root is not a ConstraintLayout throws ClassCastException here before
      // the remaining lookups run.
      ConstraintLayout carrouselContainer = (ConstraintLayout) rootView;

      id = R.id.flexibleNumberPicker;
      FlexibleNumberPicker flexibleNumberPicker = ViewBindings.findChildViewById(rootView, id);
      if (flexibleNumberPicker == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      // findChildViewById searches only below the root, so none of these ids can match rootView
      // itself.
      StretchedHorizontalTitleDescriptionView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.titleTextViewDivider;
      View titleTextViewDivider = ViewBindings.findChildViewById(rootView, id);
      if (titleTextViewDivider == null) {
        break missingId;
      }

      id = R.id.topDivider;
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      return new ItemPickerWithTitleBinding((ConstraintLayout) rootView, bottomDivider,
          carrouselContainer, flexibleNumberPicker, titleTextView, titleTextViewDivider, topDivider);
    }
    // Reached only through a break; getResourceName turns the stored int id into its
    // package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
