/*
 * Holds direct references to the nine views of the item_power_zone layout: a ConstraintLayout
 * root, a plain View and seven AppCompatTextViews. inflate creates the layout and delegates to
 * bind. bind looks up each child by id in a fixed order and either builds the holder in one
 * constructor call or throws on the first id it cannot find. The fields are final, so a binding
 * always points at the view objects it was built with.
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

public final class ItemPowerZoneBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, so this element may be any view class; only its presence is checked.
   */
  @NonNull
  public final View bottomDivider;

  @NonNull
  public final AppCompatTextView powerUnit;

  @NonNull
  public final AppCompatTextView rangeSeparator;

  @NonNull
  public final AppCompatTextView valueFrom;

  @NonNull
  public final AppCompatTextView valueTo;

  @NonNull
  public final AppCompatTextView zoneIndex;

  @NonNull
  public final AppCompatTextView zoneLabel;

  @NonNull
  public final AppCompatTextView zoneName;

  private ItemPowerZoneBinding(@NonNull ConstraintLayout rootView, @NonNull View bottomDivider,
      @NonNull AppCompatTextView powerUnit, @NonNull AppCompatTextView rangeSeparator,
      @NonNull AppCompatTextView valueFrom, @NonNull AppCompatTextView valueTo,
      @NonNull AppCompatTextView zoneIndex, @NonNull AppCompatTextView zoneLabel,
      @NonNull AppCompatTextView zoneName) {
    this.rootView = rootView;
    this.bottomDivider = bottomDivider;
    this.powerUnit = powerUnit;
    this.rangeSeparator = rangeSeparator;
    this.valueFrom = valueFrom;
    this.valueTo = valueTo;
    this.zoneIndex = zoneIndex;
    this.zoneLabel = zoneLabel;
    this.zoneName = zoneName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPowerZoneBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment, so the root's layout attributes
    // from the XML are not turned into layout params until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPowerZoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attach to false lets the inflater build layout params that
    // match the parent without adding the view. With attachToParent true and a null parent,
    // addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.item_power_zone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPowerZoneBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups run in field order and stop at the first null, so when several views are missing
    // only the first is reported. If powerUnit and zoneName were both absent, id would still hold
    // R.id.powerUnit when control leaves the block.
    missingId: {
      id = R.id.bottomDivider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.powerUnit;
      AppCompatTextView powerUnit = ViewBindings.findChildViewById(rootView, id);
      if (powerUnit == null) {
        break missingId;
      }

      id = R.id.rangeSeparator;
      AppCompatTextView rangeSeparator = ViewBindings.findChildViewById(rootView, id);
      if (rangeSeparator == null) {
        break missingId;
      }

      id = R.id.valueFrom;
      AppCompatTextView valueFrom = ViewBindings.findChildViewById(rootView, id);
      if (valueFrom == null) {
        break missingId;
      }

      id = R.id.valueTo;
      AppCompatTextView valueTo = ViewBindings.findChildViewById(rootView, id);
      if (valueTo == null) {
        break missingId;
      }

      id = R.id.zoneIndex;
      AppCompatTextView zoneIndex = ViewBindings.findChildViewById(rootView, id);
      if (zoneIndex == null) {
        break missingId;
      }

      id = R.id.zoneLabel;
      AppCompatTextView zoneLabel = ViewBindings.findChildViewById(rootView, id);
      if (zoneLabel == null) {
        break missingId;
      }

      id = R.id.zoneName;
      AppCompatTextView zoneName = ViewBindings.findChildViewById(rootView, id);
      if (zoneName == null) {
        break missingId;
      }

      return new ItemPowerZoneBinding((ConstraintLayout) rootView, bottomDivider, powerUnit,
          rangeSeparator, valueFrom, valueTo, zoneIndex, zoneLabel, zoneName);
    }
    // getResourceName turns the numeric id back into its package:type/entry name, so the message
    // shows the id as written in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
