/*
 * Binds the item_switch_material layout, a ConstraintLayout root holding a SwitchMaterial between
 * top and bottom divider views. inflate creates the tree and calls bind. bind looks up the three
 * children in order and either returns the binding or throws a NullPointerException naming the
 * first absent one.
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

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.lordeza.pioneer.R;

public final class ItemSwitchMaterialBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View switchBottomDivider;

  @NonNull
  public final SwitchMaterial switchItem;

  @NonNull
  public final View switchTopDivider;

  private ItemSwitchMaterialBinding(@NonNull ConstraintLayout rootView,
      @NonNull View switchBottomDivider, @NonNull SwitchMaterial switchItem,
      @NonNull View switchTopDivider) {
    this.rootView = rootView;
    this.switchBottomDivider = switchBottomDivider;
    this.switchItem = switchItem;
    this.switchTopDivider = switchTopDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSwitchMaterialBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater creates no layout params for the root, so the root's
    // layout_ attributes are ignored and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSwitchMaterialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_switch_material, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSwitchMaterialBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The lookup order is bottom divider, switch, then top divider; the first one missing is the
      // one reported. Both dividers are plain Views, so only their presence is checked.
      id = R.id.switchBottomDivider;
      View switchBottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (switchBottomDivider == null) {
        break missingId;
      }

      id = R.id.switchItem;
      SwitchMaterial switchItem = ViewBindings.findChildViewById(rootView, id);
      if (switchItem == null) {
        break missingId;
      }

      id = R.id.switchTopDivider;
      View switchTopDivider = ViewBindings.findChildViewById(rootView, id);
      if (switchTopDivider == null) {
        break missingId;
      }

      return new ItemSwitchMaterialBinding((ConstraintLayout) rootView, switchBottomDivider,
          switchItem, switchTopDivider);
    }
    // Converts the failing ID to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
