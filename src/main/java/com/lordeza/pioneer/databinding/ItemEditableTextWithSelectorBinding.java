/*
 * Binds the item_editable_text_with_selector layout, whose ConstraintLayout root holds an
 * ItemSelectorView, a divider and an included view. The included view is not stored as a plain
 * View: bind passes it to ViewStringInputBinding.bind, so callers reach its children through the
 * nested binding in editTextItem. As with the other lookups, the first missing id ends bind with
 * an exception.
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
import com.lordeza.pioneer.custom_views.selector.ItemSelectorView;

public final class ItemEditableTextWithSelectorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ItemSelectorView bottomSelector;

  /**
   * Nested binding built from the view found under the editTextItem id, not the raw view itself.
   */
  @NonNull
  public final ViewStringInputBinding editTextItem;

  @NonNull
  public final View midDivider;

  private ItemEditableTextWithSelectorBinding(@NonNull ConstraintLayout rootView,
      @NonNull ItemSelectorView bottomSelector, @NonNull ViewStringInputBinding editTextItem,
      @NonNull View midDivider) {
    this.rootView = rootView;
    this.bottomSelector = bottomSelector;
    this.editTextItem = editTextItem;
    this.midDivider = midDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEditableTextWithSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEditableTextWithSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_editable_text_with_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEditableTextWithSelectorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bottomSelector;
      ItemSelectorView bottomSelector = ViewBindings.findChildViewById(rootView, id);
      if (bottomSelector == null) {
        break missingId;
      }

      id = R.id.editTextItem;
      View editTextItem = ViewBindings.findChildViewById(rootView, id);
      if (editTextItem == null) {
        break missingId;
      }
      // Runs only after the included view was found. Any exception from the nested bind passes out
      // of this method unchanged, before midDivider is looked up.
      ViewStringInputBinding binding_editTextItem = ViewStringInputBinding.bind(editTextItem);

      id = R.id.midDivider;
      View midDivider = ViewBindings.findChildViewById(rootView, id);
      if (midDivider == null) {
        break missingId;
      }

      return new ItemEditableTextWithSelectorBinding((ConstraintLayout) rootView, bottomSelector,
          binding_editTextItem, midDivider);
    }
    // id still holds the value from the last lookup attempted, for example R.id.midDivider when
    // only that view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
