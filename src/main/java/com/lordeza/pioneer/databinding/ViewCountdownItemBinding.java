/*
 * Binds one countdown item: two top texts, each with its own MaterialCardView, a colon text and a
 * bottom title, all under a ConstraintLayout root. Both inflate overloads finish in bind, which
 * finds the six children by ID in a fixed order. It builds an instance only when all six are
 * present; otherwise it throws NullPointerException naming the first ID that was not found.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lordeza.pioneer.R;

public final class ViewCountdownItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView bottomTitle;

  @NonNull
  public final TextView colonView;

  /**
   * firstTopText and firstTopTextContainer are looked up independently by ID, so the text being
   * inside the card is a matter of the layout, not something bind checks.
   */
  @NonNull
  public final AppCompatTextView firstTopText;

  @NonNull
  public final MaterialCardView firstTopTextContainer;

  @NonNull
  public final AppCompatTextView secondTopText;

  @NonNull
  public final MaterialCardView secondTopTextContainer;

  /**
   * Private; instances come only from bind, which has already rejected null for every argument.
   */
  private ViewCountdownItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView bottomTitle, @NonNull TextView colonView,
      @NonNull AppCompatTextView firstTopText, @NonNull MaterialCardView firstTopTextContainer,
      @NonNull AppCompatTextView secondTopText,
      @NonNull MaterialCardView secondTopTextContainer) {
    this.rootView = rootView;
    this.bottomTitle = bottomTitle;
    this.colonView = colonView;
    this.firstTopText = firstTopText;
    this.firstTopTextContainer = firstTopTextContainer;
    this.secondTopText = secondTopText;
    this.secondTopTextContainer = secondTopTextContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCountdownItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCountdownItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the returned view is the item's root; with a null parent, as
    // from the one-argument inflate, the root's XML layout parameters are not applied.
    View root = inflater.inflate(R.layout.view_countdown_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCountdownItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The order of checks sets which ID is reported: with both bottomTitle and colonView absent,
      // the message names bottomTitle.
      id = R.id.bottomTitle;
      AppCompatTextView bottomTitle = ViewBindings.findChildViewById(rootView, id);
      if (bottomTitle == null) {
        break missingId;
      }

      id = R.id.colonView;
      TextView colonView = ViewBindings.findChildViewById(rootView, id);
      if (colonView == null) {
        break missingId;
      }

      id = R.id.firstTopText;
      AppCompatTextView firstTopText = ViewBindings.findChildViewById(rootView, id);
      if (firstTopText == null) {
        break missingId;
      }

      id = R.id.firstTopTextContainer;
      MaterialCardView firstTopTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (firstTopTextContainer == null) {
        break missingId;
      }

      id = R.id.secondTopText;
      AppCompatTextView secondTopText = ViewBindings.findChildViewById(rootView, id);
      if (secondTopText == null) {
        break missingId;
      }

      id = R.id.secondTopTextContainer;
      MaterialCardView secondTopTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (secondTopTextContainer == null) {
        break missingId;
      }

      // Casts the root; a root of another type would throw ClassCastException here even after all
      // six lookups succeeded.
      return new ViewCountdownItemBinding((ConstraintLayout) rootView, bottomTitle, colonView,
          firstTopText, firstTopTextContainer, secondTopText, secondTopTextContainer);
    }
    // The resource name of the failed ID, in package:id/name form, is appended to the fixed
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
