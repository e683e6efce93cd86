/*
 * Gives typed access to the item_week_day_summary layout: a ConstraintLayout root with plain and
 * AutoResizeTextView text views, a circle view, a card, an inner ConstraintLayout and a
 * VerticalBarsView. inflate builds the layout and passes the root to bind. bind looks up all ten
 * children by id in alphabetical field order and fails fast on the first one missing. Only a
 * complete set produces a holder, so each public field is non-null for as long as the instance
 * exists.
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
import com.lordeza.pioneer.custom_views.AutoResizeTextView;
import com.lordeza.pioneer.custom_views.VerticalBarsView;

public final class ItemWeekDaySummaryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView bottomText;

  @NonNull
  public final AppCompatTextView bottomTopText;

  /**
   * The declared custom type matters. The view with this id in the layout must be an
   * AutoResizeTextView, or the lookup in bind throws ClassCastException.
   */
  @NonNull
  public final AutoResizeTextView bottomUpperOptionalText;

  @NonNull
  public final AutoResizeTextView bottomUpperText;

  @NonNull
  public final View circleView;

  /**
   * Unlike the root-derived containers in the similar holders, this inner ConstraintLayout is a
   * separate child found by id, so it is a different object from getRoot().
   */
  @NonNull
  public final ConstraintLayout constraintLayoutWeekDayContainer;

  @NonNull
  public final AutoResizeTextView middleUpperText;

  @NonNull
  public final MaterialCardView topContainer;

  @NonNull
  public final AutoResizeTextView topUpperText;

  /**
   * This field's type comes from the app's own custom_views package, so bind needs the layout to
   * use that exact class for this id.
   */
  @NonNull
  public final VerticalBarsView verticalBarsView;

  private ItemWeekDaySummaryBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView bottomText, @NonNull AppCompatTextView bottomTopText,
      @NonNull AutoResizeTextView bottomUpperOptionalText,
      @NonNull AutoResizeTextView bottomUpperText, @NonNull View circleView,
      @NonNull ConstraintLayout constraintLayoutWeekDayContainer,
      @NonNull AutoResizeTextView middleUpperText, @NonNull MaterialCardView topContainer,
      @NonNull AutoResizeTextView topUpperText, @NonNull VerticalBarsView verticalBarsView) {
    this.rootView = rootView;
    this.bottomText = bottomText;
    this.bottomTopText = bottomTopText;
    this.bottomUpperOptionalText = bottomUpperOptionalText;
    this.bottomUpperText = bottomUpperText;
    this.circleView = circleView;
    this.constraintLayoutWeekDayContainer = constraintLayoutWeekDayContainer;
    this.middleUpperText = middleUpperText;
    this.topContainer = topContainer;
    this.topUpperText = topUpperText;
    this.verticalBarsView = verticalBarsView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWeekDaySummaryBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the returned root carries no layout params from a container and is
    // not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWeekDaySummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflate with attach set to false so the item root, not the parent, comes back. Attaching is
    // done by hand right after, and that step requires a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.item_week_day_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWeekDaySummaryBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup sets id before searching, so breaking out of this block leaves id pointing at
    // the view that was not found.
    missingId: {
      id = R.id.bottomText;
      AppCompatTextView bottomText = ViewBindings.findChildViewById(rootView, id);
      if (bottomText == null) {
        break missingId;
      }

      id = R.id.bottomTopText;
      AppCompatTextView bottomTopText = ViewBindings.findChildViewById(rootView, id);
      if (bottomTopText == null) {
        break missingId;
      }

      id = R.id.bottomUpperOptionalText;
      AutoResizeTextView bottomUpperOptionalText = ViewBindings.findChildViewById(rootView, id);
      if (bottomUpperOptionalText == null) {
        break missingId;
      }

      id = R.id.bottomUpperText;
      AutoResizeTextView bottomUpperText = ViewBindings.findChildViewById(rootView, id);
      if (bottomUpperText == null) {
        break missingId;
      }

      id = R.id.circleView;
      View circleView = ViewBindings.findChildViewById(rootView, id);
      if (circleView == null) {
        break missingId;
      }

      // Found as a descendant of the root, not taken from the root. A layout that drops this inner
      // container fails here even though the root is also a ConstraintLayout.
      id = R.id.constraintLayoutWeekDayContainer;
      ConstraintLayout constraintLayoutWeekDayContainer = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayoutWeekDayContainer == null) {
        break missingId;
      }

      id = R.id.middleUpperText;
      AutoResizeTextView middleUpperText = ViewBindings.findChildViewById(rootView, id);
      if (middleUpperText == null) {
        break missingId;
      }

      id = R.id.topContainer;
      // findChildViewById casts to the variable's type, so the topContainer view must be a
      // MaterialCardView. Any other class throws ClassCastException rather than taking the
      // missing-id path.
      MaterialCardView topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }

      id = R.id.topUpperText;
      AutoResizeTextView topUpperText = ViewBindings.findChildViewById(rootView, id);
      if (topUpperText == null) {
        break missingId;
      }

      // This is the last lookup. Passing it means all ten children exist, and only the root cast
      // in the constructor call can still fail.
      id = R.id.verticalBarsView;
      VerticalBarsView verticalBarsView = ViewBindings.findChildViewById(rootView, id);
      if (verticalBarsView == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, so a wrong root type surfaces after every
      // child lookup has already succeeded.
      return new ItemWeekDaySummaryBinding((ConstraintLayout) rootView, bottomText, bottomTopText,
          bottomUpperOptionalText, bottomUpperText, circleView, constraintLayoutWeekDayContainer,
          middleUpperText, topContainer, topUpperText, verticalBarsView);
    }
    // Example: if circleView is absent but the four text views before it were found, id equals
    // R.id.circleView, and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
