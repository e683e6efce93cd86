/*
 * Gives typed access to the effort text and the ScaleIndicatorView of the
 * view_perceived_effort_insight layout, whose root is a ConstraintLayout. Both inflate overloads
 * inflate the layout unattached, optionally add it to the parent, and pass the root to bind. bind
 * finds both children and either builds the binding or throws naming the first missing id.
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

import com.lordeza.pioneer.R;
import com.lordeza.pioneer.custom_views.ScaleIndicatorView;

public final class ViewPerceivedEffortInsightBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView perceivedEffortText;

  @NonNull
  public final ScaleIndicatorView progressIndicatorView;

  private ViewPerceivedEffortInsightBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView perceivedEffortText,
      @NonNull ScaleIndicatorView progressIndicatorView) {
    this.rootView = rootView;
    this.perceivedEffortText = perceivedEffortText;
    this.progressIndicatorView = progressIndicatorView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPerceivedEffortInsightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPerceivedEffortInsightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout root; a given parent only supplies
    // LayoutParams, and the attach happens below.
    View root = inflater.inflate(R.layout.view_perceived_effort_insight, parent, false);
    // A true attachToParent requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPerceivedEffortInsightBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.perceivedEffortText;
      AppCompatTextView perceivedEffortText = ViewBindings.findChildViewById(rootView, id);
      if (perceivedEffortText == null) {
        break missingId;
      }

      id = R.id.progressIndicatorView;
      // Assigning to ScaleIndicatorView casts the found view, so an id on another widget type
      // throws ClassCastException instead of yielding null.
      ScaleIndicatorView progressIndicatorView = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicatorView == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails this cast.
      return new ViewPerceivedEffortInsightBinding((ConstraintLayout) rootView, perceivedEffortText,
          progressIndicatorView);
    }
    // id is whichever lookup failed; perceivedEffortText is checked first, so it is named when
    // both are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
