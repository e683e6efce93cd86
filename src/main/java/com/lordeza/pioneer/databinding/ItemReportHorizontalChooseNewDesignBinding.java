/*
 * Wraps the item_report_horizontal_choose_new_design layout: a ConstraintLayout root holding three
 * text views, a RecyclerView and an included sub-layout. inflate creates the tree and delegates to
 * bind. bind resolves the five children in a fixed order, wraps the included element in its own
 * ItemNoItemsBinding, and builds the holder in one constructor call. The first child not found
 * ends the search and becomes the id named in the thrown NullPointerException.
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

import com.lordeza.pioneer.R;

public final class ItemReportHorizontalChooseNewDesignBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView horizontalChooseButton;

  @NonNull
  public final AppCompatTextView horizontalChooseDescription;

  @NonNull
  public final RecyclerView horizontalChooseRecyclerView;

  @NonNull
  public final AppCompatTextView horizontalChooseTitle;

  /**
   * A nested binding rather than a view, built from the element found under R.id.noItemsLabel; its
   * inner views are reached through that object.
   */
  @NonNull
  public final ItemNoItemsBinding noItemsLabel;

  /**
   * The root again under a public name; it is the same object getRoot returns.
   */
  @NonNull
  public final ConstraintLayout view;

  private ItemReportHorizontalChooseNewDesignBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView horizontalChooseButton,
      @NonNull AppCompatTextView horizontalChooseDescription,
      @NonNull RecyclerView horizontalChooseRecyclerView,
      @NonNull AppCompatTextView horizontalChooseTitle, @NonNull ItemNoItemsBinding noItemsLabel,
      @NonNull ConstraintLayout view) {
    this.rootView = rootView;
    this.horizontalChooseButton = horizontalChooseButton;
    this.horizontalChooseDescription = horizontalChooseDescription;
    this.horizontalChooseRecyclerView = horizontalChooseRecyclerView;
    this.horizontalChooseTitle = horizontalChooseTitle;
    this.noItemsLabel = noItemsLabel;
    this.view = view;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemReportHorizontalChooseNewDesignBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReportHorizontalChooseNewDesignBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to derive layout params; with attachToParent true it must be
    // non-null for addView.
    View root = inflater.inflate(R.layout.item_report_horizontal_choose_new_design, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReportHorizontalChooseNewDesignBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.horizontalChooseButton;
      AppCompatTextView horizontalChooseButton = ViewBindings.findChildViewById(rootView, id);
      if (horizontalChooseButton == null) {
        break missingId;
      }

      id = R.id.horizontalChooseDescription;
      AppCompatTextView horizontalChooseDescription = ViewBindings.findChildViewById(rootView, id);
      if (horizontalChooseDescription == null) {
        break missingId;
      }

      id = R.id.horizontalChooseRecyclerView;
      RecyclerView horizontalChooseRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (horizontalChooseRecyclerView == null) {
        break missingId;
      }

      id = R.id.horizontalChooseTitle;
      AppCompatTextView horizontalChooseTitle = ViewBindings.findChildViewById(rootView, id);
      if (horizontalChooseTitle == null) {
        break missingId;
      }

      id = R.id.noItemsLabel;
      // Only the element carrying this id is checked here, typed as plain View because its inner
      // structure is handled by the nested binding.
      View noItemsLabel = ViewBindings.findChildViewById(rootView, id);
      if (noItemsLabel == null) {
        break missingId;
      }
      // Any exception from the nested bind passes straight out of this method, so a view missing
      // inside the included layout is reported by that call, not by the handler below.
      ItemNoItemsBinding binding_noItemsLabel = ItemNoItemsBinding.bind(noItemsLabel);

      // Cast last, after every lookup has succeeded; a root that is not a ConstraintLayout throws
      // ClassCastException.
      ConstraintLayout view = (ConstraintLayout) rootView;

      return new ItemReportHorizontalChooseNewDesignBinding((ConstraintLayout) rootView,
          horizontalChooseButton, horizontalChooseDescription, horizontalChooseRecyclerView,
          horizontalChooseTitle, binding_noItemsLabel, view);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
