/*
 * Binds the item_checkbox layout: a ConstraintLayout root holding a check box, its description
 * text and two divider views. inflate passes the inflated root to bind. bind looks up the four
 * children in order and stops at the first absent one to throw a NullPointerException naming its
 * id. The container field is taken from the root itself.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;

public final class ItemCheckboxBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, so any view class with this id is accepted. The same holds for
   * topDivider.
   */
  @NonNull
  public final View checkBoxBottomDivider;

  @NonNull
  public final AppCompatTextView checkboxDescription;

  /**
   * Same object as rootView. bind sets it by casting the root, not by lookup.
   */
  @NonNull
  public final ConstraintLayout itemCheckboxContainer;

  @NonNull
  public final AppCompatCheckBox rowCheckbox;

  @NonNull
  public final View topDivider;

  private ItemCheckboxBinding(@NonNull ConstraintLayout rootView,
      @NonNull View checkBoxBottomDivider, @NonNull AppCompatTextView checkboxDescription,
      @NonNull ConstraintLayout itemCheckboxContainer, @NonNull AppCompatCheckBox rowCheckbox,
      @NonNull View topDivider) {
    this.rootView = rootView;
    this.checkBoxBottomDivider = checkBoxBottomDivider;
    this.checkboxDescription = checkboxDescription;
    this.itemCheckboxContainer = itemCheckboxContainer;
    this.rowCheckbox = rowCheckbox;
    this.topDivider = topDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCheckboxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCheckboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the row's root reaches bind. addView attaches it only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_checkbox, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCheckboxBinding bind(@NonNull View rootView) {
    int id;
    // id keeps the most recently requested id. Example: with rowCheckbox absent, the two lookups
    // before it succeed and id is R.id.rowCheckbox at the break. topDivider is never looked up,
    // and the exception names rowCheckbox.
    missingId: {
      id = R.id.checkBoxBottomDivider;
      View checkBoxBottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxBottomDivider == null) {
        break missingId;
      }

      id = R.id.checkboxDescription;
      AppCompatTextView checkboxDescription = ViewBindings.findChildViewById(rootView, id);
      if (checkboxDescription == null) {
        break missingId;
      }

      // Taken from the root, so it cannot be missing. A root that is not a ConstraintLayout throws
      // a ClassCastException here, after the first two lookups.
      ConstraintLayout itemCheckboxContainer = (ConstraintLayout) rootView;

      id = R.id.rowCheckbox;
      AppCompatCheckBox rowCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (rowCheckbox == null) {
        break missingId;
      }

      id = R.id.topDivider;
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      // Reached only when all four lookups found a view.
      return new ItemCheckboxBinding((ConstraintLayout) rootView, checkBoxBottomDivider,
          checkboxDescription, itemCheckboxContainer, rowCheckbox, topDivider);
    }
    // Only a break reaches this line. The id is converted to its resource name so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
