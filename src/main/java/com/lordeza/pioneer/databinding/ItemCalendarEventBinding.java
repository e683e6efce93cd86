/*
 * Binds the calendar-event item layout and collects ten views beneath its ConstraintLayout root:
 * containers, a card, a custom title-description view, four text views, and two plain views. Each
 * inflate method hands the new root to bind. bind searches for the ten children by ID in field
 * order and builds the instance only when every one is found. Otherwise it throws
 * NullPointerException with the first missing ID's resource name. All references are final once
 * constructed.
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
import com.lordeza.pioneer.custom_views.HorizontalTitleDescriptionView;

public final class ItemCalendarEventBinding implements ViewBinding {
  /**
   * The root is a separate ConstraintLayout from cardConstraintContainer and eventCardContainer,
   * which are nested containers found by ID.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout cardConstraintContainer;

  @NonNull
  public final AppCompatTextView daysAway;

  @NonNull
  public final ConstraintLayout eventCardContainer;

  @NonNull
  public final MaterialCardView eventCardView;

  @NonNull
  public final HorizontalTitleDescriptionView eventDetails;

  @NonNull
  public final AppCompatTextView eventDistanceText;

  @NonNull
  public final AppCompatTextView eventDurationText;

  @NonNull
  public final AppCompatTextView eventPowerText;

  @NonNull
  public final View finishLineBackground;

  @NonNull
  public final View topDivider;

  private ItemCalendarEventBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout cardConstraintContainer, @NonNull AppCompatTextView daysAway,
      @NonNull ConstraintLayout eventCardContainer, @NonNull MaterialCardView eventCardView,
      @NonNull HorizontalTitleDescriptionView eventDetails,
      @NonNull AppCompatTextView eventDistanceText, @NonNull AppCompatTextView eventDurationText,
      @NonNull AppCompatTextView eventPowerText, @NonNull View finishLineBackground,
      @NonNull View topDivider) {
    this.rootView = rootView;
    this.cardConstraintContainer = cardConstraintContainer;
    this.daysAway = daysAway;
    this.eventCardContainer = eventCardContainer;
    this.eventCardView = eventCardView;
    this.eventDetails = eventDetails;
    this.eventDistanceText = eventDistanceText;
    this.eventDurationText = eventDurationText;
    this.eventPowerText = eventPowerText;
    this.finishLineBackground = finishLineBackground;
    this.topDivider = topDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCalendarEventBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the row is neither attached nor given layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCalendarEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater, so the returned root is always the item
    // itself. It is added to parent afterwards only when requested, which requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_calendar_event, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCalendarEventBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups stop at the first null, and id then holds that view's ID for the throw. With
    // eventDetails and topDivider both absent, only eventDetails is reported.
    missingId: {
      id = R.id.cardConstraintContainer;
      ConstraintLayout cardConstraintContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardConstraintContainer == null) {
        break missingId;
      }

      id = R.id.daysAway;
      AppCompatTextView daysAway = ViewBindings.findChildViewById(rootView, id);
      if (daysAway == null) {
        break missingId;
      }

      id = R.id.eventCardContainer;
      ConstraintLayout eventCardContainer = ViewBindings.findChildViewById(rootView, id);
      if (eventCardContainer == null) {
        break missingId;
      }

      id = R.id.eventCardView;
      MaterialCardView eventCardView = ViewBindings.findChildViewById(rootView, id);
      if (eventCardView == null) {
        break missingId;
      }

      id = R.id.eventDetails;
      // The custom view type is enforced by the cast at this assignment. A different view class
      // under this ID throws ClassCastException instead of reaching the missing-ID path.
      HorizontalTitleDescriptionView eventDetails = ViewBindings.findChildViewById(rootView, id);
      if (eventDetails == null) {
        break missingId;
      }

      id = R.id.eventDistanceText;
      AppCompatTextView eventDistanceText = ViewBindings.findChildViewById(rootView, id);
      if (eventDistanceText == null) {
        break missingId;
      }

      id = R.id.eventDurationText;
      AppCompatTextView eventDurationText = ViewBindings.findChildViewById(rootView, id);
      if (eventDurationText == null) {
        break missingId;
      }

      id = R.id.eventPowerText;
      AppCompatTextView eventPowerText = ViewBindings.findChildViewById(rootView, id);
      if (eventPowerText == null) {
        break missingId;
      }

      id = R.id.finishLineBackground;
      View finishLineBackground = ViewBindings.findChildViewById(rootView, id);
      if (finishLineBackground == null) {
        break missingId;
      }

      id = R.id.topDivider;
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      // The root is cast only after all ten lookups succeed. The four AppCompatTextView arguments,
      // daysAway and the three event texts, share a type, so reordering them would compile but
      // bind the wrong views.
      return new ItemCalendarEventBinding((ConstraintLayout) rootView, cardConstraintContainer,
          daysAway, eventCardContainer, eventCardView, eventDetails, eventDistanceText,
          eventDurationText, eventPowerText, finishLineBackground, topDivider);
    }
    // Reached only via a break. getResourceName turns the stored ID into its package:type/entry
    // name so the message identifies the absent layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
