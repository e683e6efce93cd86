/*
 * Wraps the item_calendar_title layout, whose ConstraintLayout root holds one required TextView
 * with id monthYearText. inflate hands the inflated root to bind. bind casts the root, looks up
 * that single child and throws a NullPointerException naming the id if it is absent. A returned
 * binding therefore has all fields non-null.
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

public final class ItemCalendarTitleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as the root returned by getRoot. bind obtains it by casting, not by lookup.
   */
  @NonNull
  public final ConstraintLayout headerConstraintLayout;

  @NonNull
  public final TextView monthYearText;

  private ItemCalendarTitleBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout headerConstraintLayout, @NonNull TextView monthYearText) {
    this.rootView = rootView;
    this.headerConstraintLayout = headerConstraintLayout;
    this.monthYearText = monthYearText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCalendarTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCalendarTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the root comes back instead of the parent. The parent only
    // supplies layout params, and addView attaches when asked, which requires a non-null parent.
    View root = inflater.inflate(R.layout.item_calendar_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCalendarTitleBinding bind(@NonNull View rootView) {
    // A root that is not a ConstraintLayout fails here with a ClassCastException, before the child
    // lookup.
    ConstraintLayout headerConstraintLayout = (ConstraintLayout) rootView;

    int id = R.id.monthYearText;
    TextView monthYearText = ViewBindings.findChildViewById(rootView, id);
    // The only id that can be reported is monthYearText, converted to its resource name for the
    // message.
    if (monthYearText == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ItemCalendarTitleBinding((ConstraintLayout) rootView, headerConstraintLayout,
        monthYearText);
  }
}
