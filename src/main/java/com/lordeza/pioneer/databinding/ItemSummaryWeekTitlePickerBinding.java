/*
 * Binds the item_summary_week_title_picker layout: a ConstraintLayout root that also serves as the
 * main container, an end button card with an icon text, and title and description texts. Both
 * inflate overloads end in bind. bind checks the four children in order and throws a
 * NullPointerException naming the first missing ID; otherwise it builds the binding.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lordeza.pioneer.R;

public final class ItemSummaryWeekTitlePickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView endButtonMaterialContainer;

  @NonNull
  public final AppCompatTextView endIconView;

  @NonNull
  public final AppCompatTextView horizontalViewDescription;

  @NonNull
  public final AppCompatTextView horizontalViewTitle;

  @NonNull
  public final ConstraintLayout mainContainer;

  private ItemSummaryWeekTitlePickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView endButtonMaterialContainer, @NonNull AppCompatTextView endIconView,
      @NonNull AppCompatTextView horizontalViewDescription,
      @NonNull AppCompatTextView horizontalViewTitle, @NonNull ConstraintLayout mainContainer) {
    this.rootView = rootView;
    this.endButtonMaterialContainer = endButtonMaterialContainer;
    this.endIconView = endIconView;
    this.horizontalViewDescription = horizontalViewDescription;
    this.horizontalViewTitle = horizontalViewTitle;
    this.mainContainer = mainContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSummaryWeekTitlePickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the caller must add getRoot to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSummaryWeekTitlePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_summary_week_title_picker, parent, false);
    // Attaches by hand after inflation; with a null parent this throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSummaryWeekTitlePickerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Children are found anywhere below the root, not only among its direct children, so nesting
      // in the layout does not change the lookup.
      id = R.id.endButtonMaterialContainer;
      MaterialCardView endButtonMaterialContainer = ViewBindings.findChildViewById(rootView, id);
      if (endButtonMaterialContainer == null) {
        break missingId;
      }

      id = R.id.endIconView;
      AppCompatTextView endIconView = ViewBindings.findChildViewById(rootView, id);
      if (endIconView == null) {
        break missingId;
      }

      id = R.id.horizontalViewDescription;
      AppCompatTextView horizontalViewDescription = ViewBindings.findChildViewById(rootView, id);
      if (horizontalViewDescription == null) {
        break missingId;
      }

      id = R.id.horizontalViewTitle;
      AppCompatTextView horizontalViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (horizontalViewTitle == null) {
        break missingId;
      }

      // mainContainer's ID belongs to the root itself, which the child search skips, so the root
      // is reused instead of looked up.
      ConstraintLayout mainContainer = (ConstraintLayout) rootView;

      return new ItemSummaryWeekTitlePickerBinding((ConstraintLayout) rootView,
          endButtonMaterialContainer, endIconView, horizontalViewDescription, horizontalViewTitle,
          mainContainer);
    }
    // The resource name lets the message show the ID's name instead of its integer value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
