/*
 * Binds the bottom_sheet_duration_picker layout: a LinearLayout root with a FlexibleNumberPicker,
 * a custom view from the project's own package, and a title text view. inflate creates the tree
 * and bind resolves both ids, throwing NullPointerException with the missing id's resource name if
 * either is absent.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;
import com.lordeza.pioneer.custom_views.flexiblenumberpicker.FlexibleNumberPicker;

public final class BottomSheetDurationPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The generic lookup in bind is cast to FlexibleNumberPicker on assignment. A different view
   * class under this id throws ClassCastException instead of the missing-view error.
   */
  @NonNull
  public final FlexibleNumberPicker flexibleNumberPicker;

  @NonNull
  public final AppCompatTextView sheetTitle;

  private BottomSheetDurationPickerBinding(@NonNull LinearLayout rootView,
      @NonNull FlexibleNumberPicker flexibleNumberPicker, @NonNull AppCompatTextView sheetTitle) {
    this.rootView = rootView;
    this.flexibleNumberPicker = flexibleNumberPicker;
    this.sheetTitle = sheetTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetDurationPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given and nothing is attached, so the root stays detached until the caller adds
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetDurationPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches through addView only when asked. That path requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.bottom_sheet_duration_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetDurationPickerBinding bind(@NonNull View rootView) {
    int id;
    // Storing each id before its lookup lets the code after the block report exactly which view
    // was missing.
    missingId: {
      id = R.id.flexibleNumberPicker;
      FlexibleNumberPicker flexibleNumberPicker = ViewBindings.findChildViewById(rootView, id);
      if (flexibleNumberPicker == null) {
        break missingId;
      }

      id = R.id.sheetTitle;
      AppCompatTextView sheetTitle = ViewBindings.findChildViewById(rootView, id);
      if (sheetTitle == null) {
        break missingId;
      }

      return new BottomSheetDurationPickerBinding((LinearLayout) rootView, flexibleNumberPicker,
          sheetTitle);
    }
    // Reached only through a break. The resource name identifies the first of the two ids not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
