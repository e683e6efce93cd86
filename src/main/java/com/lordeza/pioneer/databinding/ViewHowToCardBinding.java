/*
 * Binds an inflated layout with a MaterialCardView root to four typed children: two TextViews and
 * two AppCompatImageViews. The root is also exposed as card. bind casts the root first and then
 * looks up the children in order. It throws naming the first ID it cannot find, so a returned
 * instance always has every field set.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lordeza.pioneer.R;

public final class ViewHowToCardBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * The same object as rootView. The card ID belongs to the root, not to a child.
   */
  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final TextView description;

  @NonNull
  public final AppCompatImageView exitButtonImage;

  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final TextView title;

  private ViewHowToCardBinding(@NonNull MaterialCardView rootView, @NonNull MaterialCardView card,
      @NonNull TextView description, @NonNull AppCompatImageView exitButtonImage,
      @NonNull AppCompatImageView image, @NonNull TextView title) {
    this.rootView = rootView;
    this.card = card;
    this.description = description;
    this.exitButtonImage = exitButtonImage;
    this.image = image;
    this.title = title;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHowToCardBinding inflate(@NonNull LayoutInflater inflater) {
    // The returned root is detached and has no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHowToCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation does not attach, so bind gets the card root. Passing attachToParent true requires
    // a non-null parent.
    View root = inflater.inflate(R.layout.view_how_to_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHowToCardBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    missingId: {
      // Runs before any ID is recorded, and needs no missing-view check because the root always
      // exists. It still throws ClassCastException if the root is not a MaterialCardView.
      MaterialCardView card = (MaterialCardView) rootView;

      id = R.id.description;
      // A view with this ID that is not a TextView raises ClassCastException at this assignment.
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.exitButtonImage;
      AppCompatImageView exitButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (exitButtonImage == null) {
        break missingId;
      }

      id = R.id.image;
      AppCompatImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // rootView and card receive the same object here.
      return new ViewHowToCardBinding((MaterialCardView) rootView, card, description,
          exitButtonImage, image, title);
    }
    // Every break follows an assignment to id, so id names the failed lookup. For example, with
    // image absent, description and exitButtonImage pass, and the message ends in id/image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
