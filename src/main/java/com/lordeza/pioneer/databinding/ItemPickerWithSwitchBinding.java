/*
 * Gives typed access to the views of one item_picker_with_switch tree: a pager dots indicator, two
 * arrow images, the picker text and an upper title. inflate builds the tree with LayoutInflater
 * and hands it to bind, while bind alone can wrap a tree that already exists. bind runs five
 * lookups in a fixed order and stops at the first failure, so a binding is built only when all
 * five views exist. getRoot returns the ConstraintLayout at the top.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

public final class ItemPickerWithSwitchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ScrollingPagerIndicator dotsIndicator;

  @NonNull
  public final AppCompatImageView endPhaseArrow;

  @NonNull
  public final AppCompatTextView pickerTextView;

  @NonNull
  public final AppCompatImageView startPhaseArrow;

  @NonNull
  public final AppCompatTextView upperTitle;

  private ItemPickerWithSwitchBinding(@NonNull ConstraintLayout rootView,
      @NonNull ScrollingPagerIndicator dotsIndicator, @NonNull AppCompatImageView endPhaseArrow,
      @NonNull AppCompatTextView pickerTextView, @NonNull AppCompatImageView startPhaseArrow,
      @NonNull AppCompatTextView upperTitle) {
    this.rootView = rootView;
    this.dotsIndicator = dotsIndicator;
    this.endPhaseArrow = endPhaseArrow;
    this.pickerTextView = pickerTextView;
    this.startPhaseArrow = startPhaseArrow;
    this.upperTitle = upperTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPickerWithSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPickerWithSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; the view is added to parent below only when asked, so a
    // null parent with attachToParent true fails at addView with NullPointerException.
    View root = inflater.inflate(R.layout.item_picker_with_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPickerWithSwitchBinding bind(@NonNull View rootView) {
    int id;
    // Leaving this labeled block through break skips the constructor call and drops to the error
    // path, and id then still holds the lookup that failed.
    missingId: {
      id = R.id.dotsIndicator;
      // findChildViewById returns null when rootView is not a ViewGroup or has no descendant with
      // this id, and either case ends in the exception below.
      ScrollingPagerIndicator dotsIndicator = ViewBindings.findChildViewById(rootView, id);
      if (dotsIndicator == null) {
        break missingId;
      }

      id = R.id.endPhaseArrow;
      AppCompatImageView endPhaseArrow = ViewBindings.findChildViewById(rootView, id);
      if (endPhaseArrow == null) {
        break missingId;
      }

      id = R.id.pickerTextView;
      AppCompatTextView pickerTextView = ViewBindings.findChildViewById(rootView, id);
      if (pickerTextView == null) {
        break missingId;
      }

      id = R.id.startPhaseArrow;
      AppCompatImageView startPhaseArrow = ViewBindings.findChildViewById(rootView, id);
      if (startPhaseArrow == null) {
        break missingId;
      }

      id = R.id.upperTitle;
      AppCompatTextView upperTitle = ViewBindings.findChildViewById(rootView, id);
      if (upperTitle == null) {
        break missingId;
      }

      // The root cast happens only after all lookups succeed; a root that is not a
      // ConstraintLayout throws ClassCastException here instead of the missing-view error.
      return new ItemPickerWithSwitchBinding((ConstraintLayout) rootView, dotsIndicator,
          endPhaseArrow, pickerTextView, startPhaseArrow, upperTitle);
    }
    // getResourceName turns the int id into a readable name such as package:id/upperTitle, so the
    // message names the view that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
