/*
 * Binds one calendar row: a ConstraintLayout root with day-name and day-of-month text views and a
 * LinearLayout container. Both inflate methods pass the new root to bind. bind looks up the three
 * children by ID in that order and throws NullPointerException naming the first absent one. The
 * container's own children are not bound, so callers work with them through
 * mainCalendarItemContainer.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;

public final class ItemCalendarBaseRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView dayNameText;

  @NonNull
  public final TextView dayOfMonthText;

  @NonNull
  public final LinearLayout mainCalendarItemContainer;

  private ItemCalendarBaseRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView dayNameText, @NonNull TextView dayOfMonthText,
      @NonNull LinearLayout mainCalendarItemContainer) {
    this.rootView = rootView;
    this.dayNameText = dayNameText;
    this.dayOfMonthText = dayOfMonthText;
    this.mainCalendarItemContainer = mainCalendarItemContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCalendarBaseRowBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root's layout attributes are not applied against a container and the row
    // is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCalendarBaseRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with the parent for layout parameters but without attaching. The addView below
    // attaches on request, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.item_calendar_base_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCalendarBaseRowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every lookup sets id first, so after a break the throw reports exactly the view that failed.
    // The two TextView fields are adjacent constructor arguments of the same type and must not be
    // swapped.
    missingId: {
      id = R.id.dayNameText;
      TextView dayNameText = ViewBindings.findChildViewById(rootView, id);
      if (dayNameText == null) {
        break missingId;
      }

      id = R.id.dayOfMonthText;
      TextView dayOfMonthText = ViewBindings.findChildViewById(rootView, id);
      if (dayOfMonthText == null) {
        break missingId;
      }

      id = R.id.mainCalendarItemContainer;
      LinearLayout mainCalendarItemContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainCalendarItemContainer == null) {
        break missingId;
      }

      return new ItemCalendarBaseRowBinding((ConstraintLayout) rootView, dayNameText, dayOfMonthText,
          mainCalendarItemContainer);
    }
    // getResourceName converts the failing ID into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
