/*
 * Binds the copy_week_to layout: a LinearLayout root with an apply text view, a RecyclerView and a
 * title. Its sheetTitle and bottomSheetRecyclerView ids are the same ones
 * BottomSheetDefaultBinding uses. Each binding searches only under its own root, so sharing the
 * ids causes no clash. inflate builds the tree and bind resolves all three ids or throws on the
 * first missing one.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;

public final class CopyWeekToBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * applyButton is typed AppCompatTextView, not Button, because bind casts the found view to this
   * class.
   */
  @NonNull
  public final AppCompatTextView applyButton;

  @NonNull
  public final RecyclerView bottomSheetRecyclerView;

  @NonNull
  public final AppCompatTextView sheetTitle;

  private CopyWeekToBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView applyButton, @NonNull RecyclerView bottomSheetRecyclerView,
      @NonNull AppCompatTextView sheetTitle) {
    this.rootView = rootView;
    this.applyButton = applyButton;
    this.bottomSheetRecyclerView = bottomSheetRecyclerView;
    this.sheetTitle = sheetTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CopyWeekToBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a root with no parent; the caller must add it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CopyWeekToBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so parent only supplies layout params. The addView below needs a non-null
    // parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.copy_week_to, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CopyWeekToBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run applyButton, bottomSheetRecyclerView, sheetTitle. If several are missing, the
    // error names the first of these.
    missingId: {
      id = R.id.applyButton;
      AppCompatTextView applyButton = ViewBindings.findChildViewById(rootView, id);
      if (applyButton == null) {
        break missingId;
      }

      id = R.id.bottomSheetRecyclerView;
      RecyclerView bottomSheetRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetRecyclerView == null) {
        break missingId;
      }

      id = R.id.sheetTitle;
      AppCompatTextView sheetTitle = ViewBindings.findChildViewById(rootView, id);
      if (sheetTitle == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed. The root must be a LinearLayout for this
      // cast.
      return new CopyWeekToBinding((LinearLayout) rootView, applyButton, bottomSheetRecyclerView,
          sheetTitle);
    }
    // Turns the stored id into its resource name for the exception message, for example one ending
    // in ":id/applyButton".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
