/*
 * Gives typed access to the card container, options RecyclerView and title text of the
 * view_item_title_selector layout, whose root is a ConstraintLayout. Inflation always goes through
 * bind, which checks the three children in field order. bind either builds the immutable binding
 * or throws naming the first id it could not find.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lordeza.pioneer.R;

public final class ViewItemTitleSelectorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView pickerItemsContainer;

  @NonNull
  public final RecyclerView selectorOptionsRecycler;

  @NonNull
  public final AppCompatTextView titleTextView;

  private ViewItemTitleSelectorBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView pickerItemsContainer,
      @NonNull RecyclerView selectorOptionsRecycler, @NonNull AppCompatTextView titleTextView) {
    this.rootView = rootView;
    this.pickerItemsContainer = pickerItemsContainer;
    this.selectorOptionsRecycler = selectorOptionsRecycler;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewItemTitleSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout_ attributes produce no LayoutParams, so the caller must
    // supply them when adding the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewItemTitleSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching here keeps the returned view the layout root, which bind requires; the parent,
    // when given, only shapes its LayoutParams.
    View root = inflater.inflate(R.layout.view_item_title_selector, parent, false);
    // Passing true with a null parent throws NullPointerException on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewItemTitleSelectorBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Lookups run in this order, so if both pickerItemsContainer and titleTextView are absent
      // the error names pickerItemsContainer.
      id = R.id.pickerItemsContainer;
      MaterialCardView pickerItemsContainer = ViewBindings.findChildViewById(rootView, id);
      if (pickerItemsContainer == null) {
        break missingId;
      }

      id = R.id.selectorOptionsRecycler;
      RecyclerView selectorOptionsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (selectorOptionsRecycler == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      AppCompatTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout or this cast throws ClassCastException.
      return new ViewItemTitleSelectorBinding((ConstraintLayout) rootView, pickerItemsContainer,
          selectorOptionsRecycler, titleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
