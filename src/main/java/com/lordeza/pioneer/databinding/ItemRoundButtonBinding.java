package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lordeza.pioneer.R;

/**
 * A view binding for item_round_button.
 */
public final class ItemRoundButtonBinding implements ViewBinding {
  /**
   * Always the same object as itemRoundButtonContaier, because bind passes the root for both.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout itemRoundButtonContaier;

  @NonNull
  public final MaterialCardView roundedButtonCard;

  @NonNull
  public final AppCompatTextView roundedButtonTextView;

  private ItemRoundButtonBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout itemRoundButtonContaier, @NonNull MaterialCardView roundedButtonCard,
      @NonNull AppCompatTextView roundedButtonTextView) {
    this.rootView = rootView;
    this.itemRoundButtonContaier = itemRoundButtonContaier;
    this.roundedButtonCard = roundedButtonCard;
    this.roundedButtonTextView = roundedButtonTextView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate item_round_button with the given {@link android.view.LayoutInflater LayoutInflater}
   * and bind it, adding the inflated view to {@code parent} when {@code attachToParent} is set.
   * @param inflater The LayoutInflater object that can be used to inflate any views in the layout
   * @param parent The parent whose layout parameters are used, and which the view is added to
   * @param attachToParent A boolean indicating whether the inflated {@link android.view.View} should be attached to the {@link android.view.ViewGroup parent}
   * @return A new instance of this class
   */
  @NonNull
  public static ItemRoundButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent only to get its layout params. Attaching is left to addView below
    // because inflating with attach set would return parent, and bind would then get the parent
    // instead of this layout's root.
    View root = inflater.inflate(R.layout.item_round_button, parent, false);
    // With attachToParent set, parent must not be null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Inflate item_round_button with the given {@link android.view.LayoutInflater LayoutInflater}
   * without a parent.
   *
   * @param inflater The LayoutInflater object that can be used to inflate any views in the layout
   * @return A new instance of this class
   */
  @NonNull
  public static ItemRoundButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes are not turned into layout params.
    return inflate(inflater, null, false);
  }

  /**
   * Bind the child views of an already inflated item_round_button layout.
   *
   * @param rootView The root of the layout hierarchy that needs to be bound
   * @return A new instance of this class
   * @throws NullPointerException if a required view is missing
   */
  @NonNull
  public static ItemRoundButtonBinding bind(@NonNull View rootView) {
    // Each lookup sets id first so that a missing view can be reported by name.
    FrameLayout itemRoundButtonContaier = (FrameLayout) rootView;

    // The container is the root itself, not a child, because child lookups never match rootView. A
    // root that is not a FrameLayout has already failed the cast above.
    int id;
    missingId: {
      id = R.id.roundedButtonCard;
      MaterialCardView roundedButtonCard = ViewBindings.findChildViewById(rootView, id);
      if (roundedButtonCard == null) {
        // The first missing view ends the search, so the message names only that one.
        break missingId;
      }

      id = R.id.roundedButtonTextView;
      AppCompatTextView roundedButtonTextView = ViewBindings.findChildViewById(rootView, id);
      if (roundedButtonTextView == null) {
        break missingId;
      }

      return new ItemRoundButtonBinding((FrameLayout) rootView, itemRoundButtonContaier,
          roundedButtonCard, roundedButtonTextView);
    }
    // Reached only through a break, with id still holding the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
