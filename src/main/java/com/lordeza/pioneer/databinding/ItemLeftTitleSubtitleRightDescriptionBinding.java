/*
 * Inflates R.layout.item_left_title_subtitle_right_description with a ConstraintLayout root and
 * binds four children: a top title, a bottom caption, an end description and a circle marker
 * image. bind resolves them by id in the order caption, marker, description, title. It stops at
 * the first one that is absent and throws an exception naming it; otherwise it returns a binding
 * that holds all four.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;

public final class ItemLeftTitleSubtitleRightDescriptionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView captionLeftBottom;

  @NonNull
  public final AppCompatImageView circleMarker;

  @NonNull
  public final AppCompatTextView descriptionEnd;

  @NonNull
  public final AppCompatTextView titleLeftTop;

  private ItemLeftTitleSubtitleRightDescriptionBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView captionLeftBottom, @NonNull AppCompatImageView circleMarker,
      @NonNull AppCompatTextView descriptionEnd, @NonNull AppCompatTextView titleLeftTop) {
    this.rootView = rootView;
    this.captionLeftBottom = captionLeftBottom;
    this.circleMarker = circleMarker;
    this.descriptionEnd = descriptionEnd;
    this.titleLeftTop = titleLeftTop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLeftTitleSubtitleRightDescriptionBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLeftTitleSubtitleRightDescriptionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent when one is given. The view is attached only through the
    // addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_left_title_subtitle_right_description, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLeftTitleSubtitleRightDescriptionBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.captionLeftBottom;
      // findChildViewById is generic, so a view that has this id but another class throws
      // ClassCastException on assignment rather than taking the missing-id path.
      AppCompatTextView captionLeftBottom = ViewBindings.findChildViewById(rootView, id);
      if (captionLeftBottom == null) {
        break missingId;
      }

      // The resource id is circle_marker, while the field is circleMarker.
      id = R.id.circle_marker;
      AppCompatImageView circleMarker = ViewBindings.findChildViewById(rootView, id);
      if (circleMarker == null) {
        break missingId;
      }

      id = R.id.descriptionEnd;
      AppCompatTextView descriptionEnd = ViewBindings.findChildViewById(rootView, id);
      if (descriptionEnd == null) {
        break missingId;
      }

      id = R.id.titleLeftTop;
      AppCompatTextView titleLeftTop = ViewBindings.findChildViewById(rootView, id);
      if (titleLeftTop == null) {
        break missingId;
      }

      // The root is cast only after all four lookups succeed, so a missing child is reported
      // before a wrong root type would be.
      return new ItemLeftTitleSubtitleRightDescriptionBinding((ConstraintLayout) rootView,
          captionLeftBottom, circleMarker, descriptionEnd, titleLeftTop);
    }
    // getResourceName gives the full package:type/entry form. For example, if only titleLeftTop is
    // absent, the first three lookups pass and the message ends with that entry's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
