/*
 * Binds the item_switch_row layout, whose ConstraintLayout root doubles as the row container and
 * holds a SwitchMaterial and a title TextView. inflate builds the tree and calls bind. bind finds
 * the switch and title, throwing a NullPointerException naming the first missing ID, then reuses
 * the root for the container field.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.lordeza.pioneer.R;

public final class ItemSwitchRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SwitchMaterial rowSwitch;

  @NonNull
  public final TextView rowTitle;

  @NonNull
  public final ConstraintLayout switchRowContainer;

  private ItemSwitchRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull SwitchMaterial rowSwitch, @NonNull TextView rowTitle,
      @NonNull ConstraintLayout switchRowContainer) {
    this.rootView = rootView;
    this.rowSwitch = rowSwitch;
    this.rowTitle = rowTitle;
    this.switchRowContainer = switchRowContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSwitchRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSwitchRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only; attaching happens on the next lines when
    // requested.
    View root = inflater.inflate(R.layout.item_switch_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSwitchRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rowSwitch;
      SwitchMaterial rowSwitch = ViewBindings.findChildViewById(rootView, id);
      if (rowSwitch == null) {
        break missingId;
      }

      id = R.id.rowTitle;
      TextView rowTitle = ViewBindings.findChildViewById(rootView, id);
      if (rowTitle == null) {
        break missingId;
      }

      // The container's ID is on the root, which the child search does not examine, so the root is
      // cast and stored in both rootView and switchRowContainer.
      ConstraintLayout switchRowContainer = (ConstraintLayout) rootView;

      return new ItemSwitchRowBinding((ConstraintLayout) rootView, rowSwitch, rowTitle,
          switchRowContainer);
    }
    // Reached only after a break, when id is either rowSwitch or rowTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
