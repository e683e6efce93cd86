/*
 * Holds typed references to the views of the item_collection layout, whose root is a
 * MaterialCardView, so callers reach the card's images, title, description and inner container
 * without repeated lookups. An instance comes from either inflate, which builds the layout and
 * then hands its root to bind, or from bind called on an existing root. bind resolves each child
 * by id in turn and throws on the first one it cannot find, so a returned binding always has every
 * field filled.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lordeza.pioneer.R;

public final class ItemCollectionBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final AppCompatImageView backgroundImage;

  @NonNull
  public final AppCompatTextView blockTitle;

  @NonNull
  public final ConstraintLayout contentContainer;

  @NonNull
  public final AppCompatTextView descriptionText;

  /**
   * Not a child lookup: bind assigns the root view itself here, so this field and getRoot return
   * the same card.
   */
  @NonNull
  public final MaterialCardView libraryCardView;

  @NonNull
  public final AppCompatImageView libraryIcon;

  private ItemCollectionBinding(@NonNull MaterialCardView rootView,
      @NonNull AppCompatImageView backgroundImage, @NonNull AppCompatTextView blockTitle,
      @NonNull ConstraintLayout contentContainer, @NonNull AppCompatTextView descriptionText,
      @NonNull MaterialCardView libraryCardView, @NonNull AppCompatImageView libraryIcon) {
    this.rootView = rootView;
    this.backgroundImage = backgroundImage;
    this.blockTitle = blockTitle;
    this.contentContainer = contentContainer;
    this.descriptionText = descriptionText;
    this.libraryCardView = libraryCardView;
    this.libraryIcon = libraryIcon;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCollectionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflated root gets no layout params derived from a parent, which suits a
    // view that is kept detached or added somewhere later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching, while a non-null parent still supplies
    // layout params for the root; attaching is done below only when asked. A true attachToParent
    // with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.item_collection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCollectionBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id in id before searching, so leaving this block early leaves id at the
    // first missing view. For example, with blockTitle absent, backgroundImage is found, id
    // becomes R.id.blockTitle, and contentContainer and later views are never searched.
    missingId: {
      id = R.id.backgroundImage;
      AppCompatImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.blockTitle;
      AppCompatTextView blockTitle = ViewBindings.findChildViewById(rootView, id);
      if (blockTitle == null) {
        break missingId;
      }

      id = R.id.contentContainer;
      ConstraintLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.descriptionText;
      AppCompatTextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      // The root is cast with no id check, so a root of another type fails here with
      // ClassCastException rather than with the missing-view exception.
      MaterialCardView libraryCardView = (MaterialCardView) rootView;

      id = R.id.libraryIcon;
      AppCompatImageView libraryIcon = ViewBindings.findChildViewById(rootView, id);
      if (libraryIcon == null) {
        break missingId;
      }

      return new ItemCollectionBinding((MaterialCardView) rootView, backgroundImage, blockTitle,
          contentContainer, descriptionText, libraryCardView, libraryIcon);
    }
    // getResourceName turns the int id into a "package:id/name" string, so the message ends in the
    // missing entry's name, such as id/blockTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
