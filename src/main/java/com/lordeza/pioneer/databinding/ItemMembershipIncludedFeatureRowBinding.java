/*
 * Binds the item_membership_included_feature_row layout. inflate builds the view tree, and bind
 * turns it into one object holding typed references to its seven looked-up children plus the root,
 * which is exposed twice, as rootView and as featureRow. Callers reach views through the public
 * final fields after a single bind, so the tree is searched once per binding.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;

public final class ItemMembershipIncludedFeatureRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contents;

  /**
   * This refers to the root itself, not to a child found by id.
   */
  @NonNull
  public final ConstraintLayout featureRow;

  @NonNull
  public final ImageView freeColumn;

  @NonNull
  public final View guideline50;

  @NonNull
  public final View guideline75;

  @NonNull
  public final ImageView memberColumn;

  @NonNull
  public final TextView titleColumn;

  /**
   * This field is a plain View, so bind requires it to exist but checks no subtype.
   */
  @NonNull
  public final View topLine;

  private ItemMembershipIncludedFeatureRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contents, @NonNull ConstraintLayout featureRow,
      @NonNull ImageView freeColumn, @NonNull View guideline50, @NonNull View guideline75,
      @NonNull ImageView memberColumn, @NonNull TextView titleColumn, @NonNull View topLine) {
    this.rootView = rootView;
    this.contents = contents;
    this.featureRow = featureRow;
    this.freeColumn = freeColumn;
    this.guideline50 = guideline50;
    this.guideline75 = guideline75;
    this.memberColumn = memberColumn;
    this.titleColumn = titleColumn;
    this.topLine = topLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMembershipIncludedFeatureRowBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent there is nothing to attach to, and the root's layout params from the XML
    // go unused until the caller adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMembershipIncludedFeatureRowBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // false is fixed here because inflating with attach on would return parent instead of the
    // layout root, and bind would then search the wrong tree. addView attaches the root afterward
    // when asked, and a true flag with a null parent fails there.
    View root = inflater.inflate(R.layout.item_membership_included_feature_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMembershipIncludedFeatureRowBinding bind(@NonNull View rootView) {
    int id;
    // Each break jumps past the return to the error path below, so only a full run through the
    // block reaches the constructor.
    missingId: {
      id = R.id.contents;
      ConstraintLayout contents = ViewBindings.findChildViewById(rootView, id);
      if (contents == null) {
        break missingId;
      }

      // This is taken from rootView before freeColumn is checked, yet it is used only if every
      // lookup succeeds.
      ConstraintLayout featureRow = (ConstraintLayout) rootView;

      id = R.id.freeColumn;
      ImageView freeColumn = ViewBindings.findChildViewById(rootView, id);
      if (freeColumn == null) {
        break missingId;
      }

      id = R.id.guideline50;
      View guideline50 = ViewBindings.findChildViewById(rootView, id);
      if (guideline50 == null) {
        break missingId;
      }

      id = R.id.guideline75;
      View guideline75 = ViewBindings.findChildViewById(rootView, id);
      if (guideline75 == null) {
        break missingId;
      }

      id = R.id.memberColumn;
      // The type here is ImageView, so an id that maps to a view of another class fails with
      // ClassCastException on assignment.
      ImageView memberColumn = ViewBindings.findChildViewById(rootView, id);
      if (memberColumn == null) {
        break missingId;
      }

      id = R.id.titleColumn;
      TextView titleColumn = ViewBindings.findChildViewById(rootView, id);
      if (titleColumn == null) {
        break missingId;
      }

      id = R.id.topLine;
      View topLine = ViewBindings.findChildViewById(rootView, id);
      if (topLine == null) {
        break missingId;
      }

      return new ItemMembershipIncludedFeatureRowBinding((ConstraintLayout) rootView, contents,
          featureRow, freeColumn, guideline50, guideline75, memberColumn, titleColumn, topLine);
    }
    // The name is the full resource name, such as "com.lordeza.pioneer:id/contents", not the raw
    // integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
