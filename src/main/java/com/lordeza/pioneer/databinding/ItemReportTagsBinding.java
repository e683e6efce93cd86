/*
 * Wraps the item_report_tags layout: a ConstraintLayout root containing a Material ChipGroup.
 * inflate creates the tree and delegates to bind. bind requires the ChipGroup to be found beneath
 * the root, then stores the root under both rootView and the public tagLayout field. Otherwise it
 * throws with the chip group's resource name.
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

import com.google.android.material.chip.ChipGroup;
import com.lordeza.pioneer.R;

public final class ItemReportTagsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ChipGroup chipGroup;

  /**
   * The same ConstraintLayout that getRoot returns, not a child of it.
   */
  @NonNull
  public final ConstraintLayout tagLayout;

  private ItemReportTagsBinding(@NonNull ConstraintLayout rootView, @NonNull ChipGroup chipGroup,
      @NonNull ConstraintLayout tagLayout) {
    this.rootView = rootView;
    this.chipGroup = chipGroup;
    this.tagLayout = tagLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemReportTagsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReportTagsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must be non-null because addView is called on it directly.
    View root = inflater.inflate(R.layout.item_report_tags, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReportTagsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The ChipGroup is the only required child, so any failure message names R.id.chipGroup.
    missingId: {
      id = R.id.chipGroup;
      ChipGroup chipGroup = ViewBindings.findChildViewById(rootView, id);
      if (chipGroup == null) {
        break missingId;
      }

      // Taken from the root without a lookup; the cast fails with ClassCastException if the root
      // is another layout type.
      ConstraintLayout tagLayout = (ConstraintLayout) rootView;

      return new ItemReportTagsBinding((ConstraintLayout) rootView, chipGroup, tagLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
