/*
 * Binds the item_critical_power_summary card, exposing its title and icon, wattage and
 * watts-per-kilogram texts, two last-updated labels, a manual set-up text and two dividers. The
 * root card is stored twice, as the private root and as cardViewContainer, and the other nine
 * fields come from id lookups. bind resolves those nine in declaration order, and inflate creates
 * the layout and then routes its root through bind. Any missing child aborts with an exception
 * that names it, so no partly filled binding is returned.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lordeza.pioneer.R;

public final class ItemCriticalPowerSummaryBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * The same card object as rootView: bind assigns the root instead of searching for it, so this
   * field has no id check.
   */
  @NonNull
  public final MaterialCardView cardViewContainer;

  @NonNull
  public final AppCompatImageView cpEndIcon;

  @NonNull
  public final AppCompatTextView cpTitle;

  /**
   * Declared as plain View, so any view class with this id is accepted.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final AppCompatTextView lastUpdatedDateDate;

  @NonNull
  public final AppCompatTextView lastUpdatedTextView;

  @NonNull
  public final AppCompatTextView powerWattage;

  @NonNull
  public final AppCompatTextView setUpManually;

  @NonNull
  public final View setUpManuallyDivider;

  @NonNull
  public final AppCompatTextView wPerKg;

  private ItemCriticalPowerSummaryBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView cardViewContainer, @NonNull AppCompatImageView cpEndIcon,
      @NonNull AppCompatTextView cpTitle, @NonNull View divider,
      @NonNull AppCompatTextView lastUpdatedDateDate,
      @NonNull AppCompatTextView lastUpdatedTextView, @NonNull AppCompatTextView powerWattage,
      @NonNull AppCompatTextView setUpManually, @NonNull View setUpManuallyDivider,
      @NonNull AppCompatTextView wPerKg) {
    this.rootView = rootView;
    this.cardViewContainer = cardViewContainer;
    this.cpEndIcon = cpEndIcon;
    this.cpTitle = cpTitle;
    this.divider = divider;
    this.lastUpdatedDateDate = lastUpdatedDateDate;
    this.lastUpdatedTextView = lastUpdatedTextView;
    this.powerWattage = powerWattage;
    this.setUpManually = setUpManually;
    this.setUpManuallyDivider = setUpManuallyDivider;
    this.wPerKg = wPerKg;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCriticalPowerSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCriticalPowerSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach; a non-null parent only shapes the root's layout params, and
    // addView below attaches on request, throwing NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.item_critical_power_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCriticalPowerSummaryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast happens before any lookup, so a root of another type fails with
      // ClassCastException and no child is searched.
      MaterialCardView cardViewContainer = (MaterialCardView) rootView;

      // Storing the id before each search means that, after a break, id names the missing view;
      // with cpTitle absent, cpEndIcon passes and the block exits at R.id.cpTitle.
      id = R.id.cpEndIcon;
      AppCompatImageView cpEndIcon = ViewBindings.findChildViewById(rootView, id);
      if (cpEndIcon == null) {
        break missingId;
      }

      id = R.id.cpTitle;
      AppCompatTextView cpTitle = ViewBindings.findChildViewById(rootView, id);
      if (cpTitle == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.lastUpdatedDateDate;
      AppCompatTextView lastUpdatedDateDate = ViewBindings.findChildViewById(rootView, id);
      if (lastUpdatedDateDate == null) {
        break missingId;
      }

      id = R.id.lastUpdatedTextView;
      AppCompatTextView lastUpdatedTextView = ViewBindings.findChildViewById(rootView, id);
      if (lastUpdatedTextView == null) {
        break missingId;
      }

      id = R.id.powerWattage;
      AppCompatTextView powerWattage = ViewBindings.findChildViewById(rootView, id);
      if (powerWattage == null) {
        break missingId;
      }

      id = R.id.setUpManually;
      AppCompatTextView setUpManually = ViewBindings.findChildViewById(rootView, id);
      if (setUpManually == null) {
        break missingId;
      }

      id = R.id.setUpManuallyDivider;
      View setUpManuallyDivider = ViewBindings.findChildViewById(rootView, id);
      if (setUpManuallyDivider == null) {
        break missingId;
      }

      // The last of nine lookups: if only wPerKg is missing, all eight earlier searches succeed
      // before the block exits with id set to R.id.wPerKg.
      id = R.id.wPerKg;
      AppCompatTextView wPerKg = ViewBindings.findChildViewById(rootView, id);
      if (wPerKg == null) {
        break missingId;
      }

      // The first two arguments are the same reference, which is why cardViewContainer and getRoot
      // always return the same card.
      return new ItemCriticalPowerSummaryBinding((MaterialCardView) rootView, cardViewContainer,
          cpEndIcon, cpTitle, divider, lastUpdatedDateDate, lastUpdatedTextView, powerWattage,
          setUpManually, setUpManuallyDivider, wPerKg);
    }
    // getResourceName turns the failing id into a "package:id/name" string so the exception names
    // the exact view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
