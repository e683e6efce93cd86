/*
 * Binds the range indicator accessory layout: a title, subtitle, description text, a start detail
 * container and a RangeIndicatorView. The static inflate overloads create the view tree and hand
 * its root to bind. bind looks up all five children by ID and either returns a populated instance
 * or throws NullPointerException naming the absent ID.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;
import com.lordeza.pioneer.custom_views.RangeIndicatorView;

public final class ViewAccessoryRangeIndicatorViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView descriptionText;

  /**
   * A project custom view type, so the layout's element with this ID must be that class for the
   * lookup's result to be assigned here.
   */
  @NonNull
  public final RangeIndicatorView rangedSeekBar;

  @NonNull
  public final LinearLayout startDetailContainer;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  private ViewAccessoryRangeIndicatorViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView descriptionText, @NonNull RangeIndicatorView rangedSeekBar,
      @NonNull LinearLayout startDetailContainer, @NonNull TextView subtitleText,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.descriptionText = descriptionText;
    this.rangedSeekBar = rangedSeekBar;
    this.startDetailContainer = startDetailContainer;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAccessoryRangeIndicatorViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attachment; the caller adds getRoot() to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAccessoryRangeIndicatorViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the inflated root itself, which is what bind
    // needs; the parent, when given, only supplies layout parameters.
    View root = inflater.inflate(R.layout.view_accessory_range_indicator_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAccessoryRangeIndicatorViewBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up so the failure path after the labeled block can report which
    // view was absent.
    int id;
    missingId: {
      id = R.id.descriptionText;
      AppCompatTextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.rangedSeekBar;
      RangeIndicatorView rangedSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (rangedSeekBar == null) {
        break missingId;
      }

      id = R.id.startDetailContainer;
      LinearLayout startDetailContainer = ViewBindings.findChildViewById(rootView, id);
      if (startDetailContainer == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // All five children exist; the root must also be a ConstraintLayout or this cast throws
      // ClassCastException.
      return new ViewAccessoryRangeIndicatorViewBinding((ConstraintLayout) rootView,
          descriptionText, rangedSeekBar, startDetailContainer, subtitleText, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
