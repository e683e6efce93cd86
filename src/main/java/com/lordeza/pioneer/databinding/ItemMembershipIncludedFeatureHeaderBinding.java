/*
 * Wraps the views of the item_membership_included_feature_header layout so callers get typed
 * references instead of repeated lookups. Both inflate overloads lead into bind, which finds each
 * child by id in a fixed order and hands the results to the private constructor. The root itself
 * doubles as featureRow. Once built, every field is final and points into the one inflated view
 * tree.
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

import com.lordeza.pioneer.R;

/**
 * Instances are created only through bind, so the non-null promise on each field rests on bind's
 * checks.
 */
public final class ItemMembershipIncludedFeatureHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView dataOnlyDesc;

  @NonNull
  public final TextView dataOnlyTitle;

  /**
   * This is the same object as the root view: bind casts rootView instead of searching for it.
   */
  @NonNull
  public final ConstraintLayout featureRow;

  @NonNull
  public final View guideline50;

  @NonNull
  public final View guideline75;

  @NonNull
  public final TextView membershipDesc;

  @NonNull
  public final TextView membershipTitle;

  @NonNull
  public final TextView titleColumn;

  private ItemMembershipIncludedFeatureHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView dataOnlyDesc, @NonNull TextView dataOnlyTitle,
      @NonNull ConstraintLayout featureRow, @NonNull View guideline50, @NonNull View guideline75,
      @NonNull TextView membershipDesc, @NonNull TextView membershipTitle,
      @NonNull TextView titleColumn) {
    this.rootView = rootView;
    this.dataOnlyDesc = dataOnlyDesc;
    this.dataOnlyTitle = dataOnlyTitle;
    this.featureRow = featureRow;
    this.guideline50 = guideline50;
    this.guideline75 = guideline75;
    this.membershipDesc = membershipDesc;
    this.membershipTitle = membershipTitle;
    this.titleColumn = titleColumn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * A null parent is passed, so the inflated root gets no layout params from a container and the
   * caller must place it.
   */
  @NonNull
  public static ItemMembershipIncludedFeatureHeaderBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMembershipIncludedFeatureHeaderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and attaching happens by hand afterward, while
    // parent still lets the inflater build layout params for the root. If attachToParent is true,
    // parent must not be null or addView throws.
    View root = inflater.inflate(R.layout.item_membership_included_feature_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMembershipIncludedFeatureHeaderBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so when a lookup returns null and breaks out, id still names
    // the missing view. Of the absent views, only the first one in this order is reported.
    missingId: {
      id = R.id.dataOnlyDesc;
      // The generic result is cast to TextView on assignment, so a view with this id of another
      // class throws ClassCastException instead of breaking out.
      TextView dataOnlyDesc = ViewBindings.findChildViewById(rootView, id);
      if (dataOnlyDesc == null) {
        break missingId;
      }

      id = R.id.dataOnlyTitle;
      TextView dataOnlyTitle = ViewBindings.findChildViewById(rootView, id);
      if (dataOnlyTitle == null) {
        break missingId;
      }

      // This view is cast, not looked up, so it can never be absent. A root that is not a
      // ConstraintLayout throws ClassCastException here.
      ConstraintLayout featureRow = (ConstraintLayout) rootView;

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

      id = R.id.membershipDesc;
      TextView membershipDesc = ViewBindings.findChildViewById(rootView, id);
      if (membershipDesc == null) {
        break missingId;
      }

      id = R.id.membershipTitle;
      TextView membershipTitle = ViewBindings.findChildViewById(rootView, id);
      if (membershipTitle == null) {
        break missingId;
      }

      id = R.id.titleColumn;
      TextView titleColumn = ViewBindings.findChildViewById(rootView, id);
      if (titleColumn == null) {
        break missingId;
      }

      return new ItemMembershipIncludedFeatureHeaderBinding((ConstraintLayout) rootView,
          dataOnlyDesc, dataOnlyTitle, featureRow, guideline50, guideline75, membershipDesc,
          membershipTitle, titleColumn);
    }
    // The message reads like "Missing required view with ID: com.lordeza.pioneer:id/dataOnlyDesc".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
