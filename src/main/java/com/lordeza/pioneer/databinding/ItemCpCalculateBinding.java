/*
 * Binds the item_cp_calculate layout, a ConstraintLayout holding an input field with a title and a
 * unit label, to typed fields. inflate creates the layout and passes its root to bind, which looks
 * up itemInput, itemTitle and itemUnit in that order and throws on the first one it cannot find.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;

public final class ItemCpCalculateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as the private root: bind assigns the root itself here instead of searching for a
   * child.
   */
  @NonNull
  public final ConstraintLayout cpCalculateItemConstraintLayout;

  @NonNull
  public final EditText itemInput;

  @NonNull
  public final TextView itemTitle;

  @NonNull
  public final TextView itemUnit;

  private ItemCpCalculateBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout cpCalculateItemConstraintLayout, @NonNull EditText itemInput,
      @NonNull TextView itemTitle, @NonNull TextView itemUnit) {
    this.rootView = rootView;
    this.cpCalculateItemConstraintLayout = cpCalculateItemConstraintLayout;
    this.itemInput = itemInput;
    this.itemTitle = itemTitle;
    this.itemUnit = itemUnit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCpCalculateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCpCalculateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach so that a given parent only provides layout params;
    // addView below does the attaching, and fails with NullPointerException if attachToParent is
    // true but parent is null.
    View root = inflater.inflate(R.layout.item_cp_calculate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCpCalculateBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This cast runs before any id is set, so a root of the wrong type throws ClassCastException
      // rather than a named missing-view error.
      ConstraintLayout cpCalculateItemConstraintLayout = (ConstraintLayout) rootView;

      id = R.id.itemInput;
      // The found view is cast to the variable's type on assignment, so a view carrying this id
      // but of another class throws ClassCastException.
      EditText itemInput = ViewBindings.findChildViewById(rootView, id);
      if (itemInput == null) {
        break missingId;
      }

      id = R.id.itemTitle;
      TextView itemTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemTitle == null) {
        break missingId;
      }

      id = R.id.itemUnit;
      TextView itemUnit = ViewBindings.findChildViewById(rootView, id);
      if (itemUnit == null) {
        break missingId;
      }

      return new ItemCpCalculateBinding((ConstraintLayout) rootView,
          cpCalculateItemConstraintLayout, itemInput, itemTitle, itemUnit);
    }
    // Reached only through a break, so id holds the lookup that failed, for instance
    // R.id.itemTitle when the input exists but the title does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
