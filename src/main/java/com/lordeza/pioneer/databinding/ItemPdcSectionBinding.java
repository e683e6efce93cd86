/*
 * Binds the item_pdc_section layout, gathering its twelve id-named children, including custom
 * views from the summary package, and the ConstraintLayout root into one object of final fields.
 * inflate creates the tree, and bind walks the ids in name order. bind stops at the first absent
 * id and throws with that id's resource name. The root is also taken as
 * workoutSegmentConstraintLayout, without any lookup.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;
import com.lordeza.pioneer.summary.CircleWithStroke;
import com.lordeza.pioneer.summary.pdc.PillHorizontalRectangles;

/**
 * Each instance ties its fields to one inflated tree, so a different tree needs its own call to
 * bind.
 */
public final class ItemPdcSectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final AppCompatTextView bottomLeftTitle;

  @NonNull
  public final AppCompatImageView bottomLeftTitleIcon;

  @NonNull
  public final AppCompatTextView bottomRightTextView;

  @NonNull
  public final AppCompatImageView endIcon;

  @NonNull
  public final FrameLayout endIconContainer;

  @NonNull
  public final LinearLayoutCompat endTextContainer;

  /**
   * This field has a custom view type. bind only requires that the view with this id is a
   * PillHorizontalRectangles and sets nothing on it.
   */
  @NonNull
  public final PillHorizontalRectangles runsInSection;

  @NonNull
  public final ConstraintLayout startDetailContainer;

  /**
   * This is also a custom view from the summary package, and the same type check applies at bind
   * time.
   */
  @NonNull
  public final CircleWithStroke startMarker;

  @NonNull
  public final AppCompatTextView topLeftTitle;

  @NonNull
  public final AppCompatTextView topRightTextView;

  /**
   * This is the same object as rootView, exposed under a second name.
   */
  @NonNull
  public final ConstraintLayout workoutSegmentConstraintLayout;

  /**
   * The constructor takes fourteen references: the root, the twelve children, and the root again
   * as workoutSegmentConstraintLayout.
   */
  private ItemPdcSectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull View bottomDivider, @NonNull AppCompatTextView bottomLeftTitle,
      @NonNull AppCompatImageView bottomLeftTitleIcon,
      @NonNull AppCompatTextView bottomRightTextView, @NonNull AppCompatImageView endIcon,
      @NonNull FrameLayout endIconContainer, @NonNull LinearLayoutCompat endTextContainer,
      @NonNull PillHorizontalRectangles runsInSection,
      @NonNull ConstraintLayout startDetailContainer, @NonNull CircleWithStroke startMarker,
      @NonNull AppCompatTextView topLeftTitle, @NonNull AppCompatTextView topRightTextView,
      @NonNull ConstraintLayout workoutSegmentConstraintLayout) {
    this.rootView = rootView;
    this.bottomDivider = bottomDivider;
    this.bottomLeftTitle = bottomLeftTitle;
    this.bottomLeftTitleIcon = bottomLeftTitleIcon;
    this.bottomRightTextView = bottomRightTextView;
    this.endIcon = endIcon;
    this.endIconContainer = endIconContainer;
    this.endTextContainer = endTextContainer;
    this.runsInSection = runsInSection;
    this.startDetailContainer = startDetailContainer;
    this.startMarker = startMarker;
    this.topLeftTitle = topLeftTitle;
    this.topRightTextView = topRightTextView;
    this.workoutSegmentConstraintLayout = workoutSegmentConstraintLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPdcSectionBinding inflate(@NonNull LayoutInflater inflater) {
    // There is no parent and no attachment, so placing the returned root is up to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPdcSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach off returns this layout's own root, which is the tree bind must
    // search; leaving attachment to the inflater would return parent instead. A true
    // attachToParent needs a non-null parent, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.item_pdc_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPdcSectionBinding bind(@NonNull View rootView) {
    int id;
    // The block ends either at the return or by a break. Leaving by break means id holds the
    // failing lookup, for example R.id.endIcon when the first four lookups succeed and endIcon is
    // missing.
    missingId: {
      id = R.id.bottomDivider;
      // This is typed as a plain View, so any view class with this id is accepted.
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.bottomLeftTitle;
      AppCompatTextView bottomLeftTitle = ViewBindings.findChildViewById(rootView, id);
      if (bottomLeftTitle == null) {
        break missingId;
      }

      id = R.id.bottomLeftTitleIcon;
      AppCompatImageView bottomLeftTitleIcon = ViewBindings.findChildViewById(rootView, id);
      if (bottomLeftTitleIcon == null) {
        break missingId;
      }

      id = R.id.bottomRightTextView;
      AppCompatTextView bottomRightTextView = ViewBindings.findChildViewById(rootView, id);
      if (bottomRightTextView == null) {
        break missingId;
      }

      id = R.id.endIcon;
      AppCompatImageView endIcon = ViewBindings.findChildViewById(rootView, id);
      if (endIcon == null) {
        break missingId;
      }

      id = R.id.endIconContainer;
      // endIconContainer and endTextContainer are looked up independently, so finding endIcon says
      // nothing about whether its container exists.
      FrameLayout endIconContainer = ViewBindings.findChildViewById(rootView, id);
      if (endIconContainer == null) {
        break missingId;
      }

      id = R.id.endTextContainer;
      LinearLayoutCompat endTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (endTextContainer == null) {
        break missingId;
      }

      id = R.id.runsInSection;
      // The generic result is cast on assignment, so a view of another class with this id throws
      // ClassCastException instead of breaking to the error path.
      PillHorizontalRectangles runsInSection = ViewBindings.findChildViewById(rootView, id);
      if (runsInSection == null) {
        break missingId;
      }

      id = R.id.startDetailContainer;
      ConstraintLayout startDetailContainer = ViewBindings.findChildViewById(rootView, id);
      if (startDetailContainer == null) {
        break missingId;
      }

      id = R.id.startMarker;
      CircleWithStroke startMarker = ViewBindings.findChildViewById(rootView, id);
      if (startMarker == null) {
        break missingId;
      }

      id = R.id.topLeftTitle;
      AppCompatTextView topLeftTitle = ViewBindings.findChildViewById(rootView, id);
      if (topLeftTitle == null) {
        break missingId;
      }

      id = R.id.topRightTextView;
      AppCompatTextView topRightTextView = ViewBindings.findChildViewById(rootView, id);
      if (topRightTextView == null) {
        break missingId;
      }

      // This is taken last, after all twelve lookups, and is not checked for null because it is
      // the root and cannot be missing.
      ConstraintLayout workoutSegmentConstraintLayout = (ConstraintLayout) rootView;

      return new ItemPdcSectionBinding((ConstraintLayout) rootView, bottomDivider, bottomLeftTitle,
          bottomLeftTitleIcon, bottomRightTextView, endIcon, endIconContainer, endTextContainer,
          runsInSection, startDetailContainer, startMarker, topLeftTitle, topRightTextView,
          workoutSegmentConstraintLayout);
    }
    // The message uses the full resource name, such as "com.lordeza.pioneer:id/runsInSection", so
    // the failing view can be found in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
