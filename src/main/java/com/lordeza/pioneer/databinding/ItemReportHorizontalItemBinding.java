/*
 * Wraps the item_report_horizontal_item layout, holding its ConstraintLayout root plus a CardView,
 * an ImageView and three TextViews. inflate creates the tree and passes it to bind. bind searches
 * for the five children in a fixed order and either returns a holder of direct references or
 * throws naming the first absent id. The fields are public and final, so callers can read and
 * change the views directly but cannot swap them.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;

public final class ItemReportHorizontalItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView card;

  @NonNull
  public final ImageView checkImage;

  @NonNull
  public final TextView subtext;

  @NonNull
  public final TextView supertext;

  @NonNull
  public final TextView text;

  private ItemReportHorizontalItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView card, @NonNull ImageView checkImage, @NonNull TextView subtext,
      @NonNull TextView supertext, @NonNull TextView text) {
    this.rootView = rootView;
    this.card = card;
    this.checkImage = checkImage;
    this.subtext = subtext;
    this.supertext = supertext;
    this.text = text;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemReportHorizontalItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReportHorizontalItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done with addView rather than by the inflater, which requires a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_report_horizontal_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReportHorizontalItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The search order decides the reported id. With checkImage and text both missing, the block
    // exits at checkImage and the message names it.
    missingId: {
      id = R.id.card;
      CardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.checkImage;
      ImageView checkImage = ViewBindings.findChildViewById(rootView, id);
      if (checkImage == null) {
        break missingId;
      }

      id = R.id.subtext;
      TextView subtext = ViewBindings.findChildViewById(rootView, id);
      if (subtext == null) {
        break missingId;
      }

      id = R.id.supertext;
      TextView supertext = ViewBindings.findChildViewById(rootView, id);
      if (supertext == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new ItemReportHorizontalItemBinding((ConstraintLayout) rootView, card, checkImage,
          subtext, supertext, text);
    }
    // The numeric id is turned back into its resource name, so the message reads as the id written
    // in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
