/*
 * Wraps the item_time_zone layout: a ConstraintLayout root holding a check image, a divider and a
 * time zone label. inflate turns the layout into views and hands the root to bind. bind looks up
 * each child by id and creates the binding only when all three are found; otherwise it throws with
 * the name of the missing id. The fields are final and set once in the private constructor, so a
 * binding keeps pointing at the views it was built from.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;

public final class ItemTimeZoneBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView checkImage;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView timeZoneText;

  private ItemTimeZoneBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView checkImage, @NonNull View divider,
      @NonNull TextView timeZoneText) {
    this.rootView = rootView;
    this.checkImage = checkImage;
    this.divider = divider;
    this.timeZoneText = timeZoneText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTimeZoneBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent-derived layout parameters and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTimeZoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; parent still supplies layout parameters, and attaching is done
    // by addView. Passing true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_time_zone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTimeZoneBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it holding the id that was not found.
    // Lookups run checkImage, divider, timeZoneText; if both the divider and the label are
    // missing, the divider is reported.
    missingId: {
      id = R.id.checkImage;
      // The generic result is cast to the declared type on assignment, so a view of another type
      // with this id throws ClassCastException instead of breaking.
      AppCompatImageView checkImage = ViewBindings.findChildViewById(rootView, id);
      if (checkImage == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.timeZoneText;
      TextView timeZoneText = ViewBindings.findChildViewById(rootView, id);
      if (timeZoneText == null) {
        break missingId;
      }

      // The root is cast only after every child has been found, and a root that is not a
      // ConstraintLayout fails here.
      return new ItemTimeZoneBinding((ConstraintLayout) rootView, checkImage, divider,
          timeZoneText);
    }
    // Converts the numeric id into its resource name for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
