/*
 * Inflates R.layout.item_material_card_with_recycler, whose MaterialCardView root holds a
 * RecyclerView. bind resolves the RecyclerView by id and exposes the root a second time as
 * itemMaterialRecyclerContainer. A missing RecyclerView ends in an exception naming its id.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lordeza.pioneer.R;

public final class ItemMaterialCardWithRecyclerBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final RecyclerView itemMaterialCardRecyclerView;

  /**
   * Same object as rootView; bind fills it by casting the root.
   */
  @NonNull
  public final MaterialCardView itemMaterialRecyclerContainer;

  private ItemMaterialCardWithRecyclerBinding(@NonNull MaterialCardView rootView,
      @NonNull RecyclerView itemMaterialCardRecyclerView,
      @NonNull MaterialCardView itemMaterialRecyclerContainer) {
    this.rootView = rootView;
    this.itemMaterialCardRecyclerView = itemMaterialCardRecyclerView;
    this.itemMaterialRecyclerContainer = itemMaterialRecyclerContainer;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMaterialCardWithRecyclerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMaterialCardWithRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done by the addView below, which needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.item_material_card_with_recycler, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMaterialCardWithRecyclerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This is the only lookup, so on failure id is always R.id.itemMaterialCardRecyclerView.
      id = R.id.itemMaterialCardRecyclerView;
      RecyclerView itemMaterialCardRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (itemMaterialCardRecyclerView == null) {
        break missingId;
      }

      // The cast comes after the lookup, so a missing RecyclerView is reported before a root of
      // the wrong type would throw ClassCastException.
      MaterialCardView itemMaterialRecyclerContainer = (MaterialCardView) rootView;

      return new ItemMaterialCardWithRecyclerBinding((MaterialCardView) rootView,
          itemMaterialCardRecyclerView, itemMaterialRecyclerContainer);
    }
    // getResourceName turns the id into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
