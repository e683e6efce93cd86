/*
 * Gives typed access to the item_cp_mode card: title, mode and description texts, an end icon, a
 * mode marker, a divider and a nested tooltip card. bind checks seven ids in a fixed order, and
 * for the tooltip card it wraps the found view in its own ItemTooltipCardBinding, so that card's
 * children are reached through the nested object. inflate creates the layout and defers to bind.
 * Only a fully resolved binding is returned; otherwise bind throws, naming the first id that was
 * not found.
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
import com.lordeza.pioneer.summary.CircleWithStroke;

public final class ItemCpModeBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final AppCompatTextView cpDescriptionText;

  @NonNull
  public final AppCompatImageView cpEndIcon;

  @NonNull
  public final AppCompatTextView cpModeText;

  @NonNull
  public final AppCompatTextView cpTitle;

  @NonNull
  public final CircleWithStroke modeMarker;

  /**
   * A nested binding rather than a view: callers reach the tooltip's own views through this
   * object, and its root view through getRoot.
   */
  @NonNull
  public final ItemTooltipCardBinding tooltipCard;

  /**
   * Typed as plain View, so a view of any class carrying this id satisfies the lookup.
   */
  @NonNull
  public final View tooltipDivider;

  private ItemCpModeBinding(@NonNull MaterialCardView rootView,
      @NonNull AppCompatTextView cpDescriptionText, @NonNull AppCompatImageView cpEndIcon,
      @NonNull AppCompatTextView cpModeText, @NonNull AppCompatTextView cpTitle,
      @NonNull CircleWithStroke modeMarker, @NonNull ItemTooltipCardBinding tooltipCard,
      @NonNull View tooltipDivider) {
    this.rootView = rootView;
    this.cpDescriptionText = cpDescriptionText;
    this.cpEndIcon = cpEndIcon;
    this.cpModeText = cpModeText;
    this.cpTitle = cpTitle;
    this.modeMarker = modeMarker;
    this.tooltipCard = tooltipCard;
    this.tooltipDivider = tooltipDivider;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCpModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCpModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets a non-null parent give the root its layout params
    // without adding it; the addView below attaches only on request, and throws
    // NullPointerException when parent is null.
    View root = inflater.inflate(R.layout.item_cp_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCpModeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is updated before each search so that, after a break, it names the view that was
      // missing; with cpModeText absent, the two views before it are found and the search stops at
      // R.id.cpModeText.
      id = R.id.cpDescriptionText;
      AppCompatTextView cpDescriptionText = ViewBindings.findChildViewById(rootView, id);
      if (cpDescriptionText == null) {
        break missingId;
      }

      id = R.id.cpEndIcon;
      AppCompatImageView cpEndIcon = ViewBindings.findChildViewById(rootView, id);
      if (cpEndIcon == null) {
        break missingId;
      }

      id = R.id.cpModeText;
      AppCompatTextView cpModeText = ViewBindings.findChildViewById(rootView, id);
      if (cpModeText == null) {
        break missingId;
      }

      id = R.id.cpTitle;
      AppCompatTextView cpTitle = ViewBindings.findChildViewById(rootView, id);
      if (cpTitle == null) {
        break missingId;
      }

      id = R.id.modeMarker;
      CircleWithStroke modeMarker = ViewBindings.findChildViewById(rootView, id);
      if (modeMarker == null) {
        break missingId;
      }

      id = R.id.tooltipCard;
      // The tooltip is first found as a plain View so it passes the same null check as every other
      // child before it is wrapped.
      View tooltipCard = ViewBindings.findChildViewById(rootView, id);
      if (tooltipCard == null) {
        break missingId;
      }
      // This runs before tooltipDivider is searched, so the nested bind has already been done with
      // the tooltip's children even when the divider then turns out to be missing and the whole
      // binding is thrown away.
      ItemTooltipCardBinding binding_tooltipCard = ItemTooltipCardBinding.bind(tooltipCard);

      id = R.id.tooltipDivider;
      View tooltipDivider = ViewBindings.findChildViewById(rootView, id);
      if (tooltipDivider == null) {
        break missingId;
      }

      return new ItemCpModeBinding((MaterialCardView) rootView, cpDescriptionText, cpEndIcon,
          cpModeText, cpTitle, modeMarker, binding_tooltipCard, tooltipDivider);
    }
    // The resource name turns the failing int id into readable text, so the exception points at
    // the exact layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
