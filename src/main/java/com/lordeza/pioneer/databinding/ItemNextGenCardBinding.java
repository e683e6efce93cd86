/*
 * Holds typed handles to the five named children of the item_next_gen_card layout, whose root must
 * be a ConstraintLayout. inflate produces the tree and delegates to bind. bind checks each id in
 * turn and fails fast on the first one it cannot find.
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

import com.google.android.material.card.MaterialCardView;
import com.lordeza.pioneer.R;

public final class ItemNextGenCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView backgroundCardImage;

  /**
   * This card is found by id below the root; it is not the root itself.
   */
  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final TextView description;

  @NonNull
  public final AppCompatImageView exitButtonImage;

  @NonNull
  public final TextView title;

  private ItemNextGenCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView backgroundCardImage, @NonNull MaterialCardView card,
      @NonNull TextView description, @NonNull AppCompatImageView exitButtonImage,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.backgroundCardImage = backgroundCardImage;
    this.card = card;
    this.description = description;
    this.exitButtonImage = exitButtonImage;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNextGenCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNextGenCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is deferred, so the layout root is what comes back here. addView then attaches it
    // only when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_next_gen_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNextGenCardBinding bind(@NonNull View rootView) {
    int id;
    // The five lookups run in the order backgroundCardImage, card, description, exitButtonImage,
    // title. Once one fails, none of the later ones run.
    missingId: {
      id = R.id.backgroundCardImage;
      AppCompatImageView backgroundCardImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundCardImage == null) {
        break missingId;
      }

      id = R.id.card;
      MaterialCardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.exitButtonImage;
      AppCompatImageView exitButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (exitButtonImage == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // No public field aliases the root here, so it is reachable only through getRoot.
      return new ItemNextGenCardBinding((ConstraintLayout) rootView, backgroundCardImage, card,
          description, exitButtonImage, title);
    }
    // This point is reached only through a break, with id holding the failed lookup's resource id.
    // getResourceName turns that id into the package:type/entry string used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
