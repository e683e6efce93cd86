/*
 * Binds the fragment_membership_purchase layout, whose root is a ClickableMotionLayout, to typed
 * references for its child views and to two nested bindings for the included layouts carousel and
 * whats_included. inflate builds the tree and passes its root to bind. bind looks up each id in
 * field order, wraps the two included roots with ViewCarouselBinding.bind and
 * ViewVerticalButtonStackBinding.bind, and returns only once every reference is present. The root
 * is stored twice: as rootView for getRoot and as the public motionLayout field.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lordeza.pioneer.R;
import com.lordeza.pioneer.util.ClickableMotionLayout;

public final class FragmentMembershipPurchaseBinding implements ViewBinding {
  @NonNull
  private final ClickableMotionLayout rootView;

  @NonNull
  public final LinearLayout buttonsLayout;

  /**
   * carousel and whatsIncluded hold bindings, not views. Their root views are reached through
   * getRoot().
   */
  @NonNull
  public final ViewCarouselBinding carousel;

  @NonNull
  public final ConstraintLayout footer;

  /**
   * The guideline is a required lookup like the visible views, so removing it from the layout
   * makes bind throw.
   */
  @NonNull
  public final Guideline guideline3;

  @NonNull
  public final FrameLayout loadingSpinner;

  @NonNull
  public final AppCompatTextView membershipOptionPrice;

  @NonNull
  public final AppCompatTextView membershipOptionTitle;

  @NonNull
  public final MaterialCardView membershipOptionsButton;

  /**
   * Refers to the same object as getRoot(), reached by casting the root rather than by an id
   * lookup.
   */
  @NonNull
  public final ClickableMotionLayout motionLayout;

  @NonNull
  public final AppCompatTextView privacyPolicyText;

  @NonNull
  public final ViewVerticalButtonStackBinding whatsIncluded;

  private FragmentMembershipPurchaseBinding(@NonNull ClickableMotionLayout rootView,
      @NonNull LinearLayout buttonsLayout, @NonNull ViewCarouselBinding carousel,
      @NonNull ConstraintLayout footer, @NonNull Guideline guideline3,
      @NonNull FrameLayout loadingSpinner, @NonNull AppCompatTextView membershipOptionPrice,
      @NonNull AppCompatTextView membershipOptionTitle,
      @NonNull MaterialCardView membershipOptionsButton,
      @NonNull ClickableMotionLayout motionLayout, @NonNull AppCompatTextView privacyPolicyText,
      @NonNull ViewVerticalButtonStackBinding whatsIncluded) {
    this.rootView = rootView;
    this.buttonsLayout = buttonsLayout;
    this.carousel = carousel;
    this.footer = footer;
    this.guideline3 = guideline3;
    this.loadingSpinner = loadingSpinner;
    this.membershipOptionPrice = membershipOptionPrice;
    this.membershipOptionTitle = membershipOptionTitle;
    this.membershipOptionsButton = membershipOptionsButton;
    this.motionLayout = motionLayout;
    this.privacyPolicyText = privacyPolicyText;
    this.whatsIncluded = whatsIncluded;
  }

  @Override
  @NonNull
  public ClickableMotionLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMembershipPurchaseBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and false, so the returned root is detached and has no layout params from
    // a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMembershipPurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params here. It is added to manually below, so it must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_membership_purchase, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMembershipPurchaseBinding bind(@NonNull View rootView) {
    int id;
    // Each miss breaks out of this labeled block with id naming the view that failed. Success
    // returns inside the block, so the throw after it runs only on a miss.
    missingId: {
      id = R.id.buttonsLayout;
      LinearLayout buttonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonsLayout == null) {
        break missingId;
      }

      id = R.id.carousel;
      // The included layout's root is found as a plain View and null-checked before it is wrapped,
      // because the nested bind needs an actual view.
      View carousel = ViewBindings.findChildViewById(rootView, id);
      if (carousel == null) {
        break missingId;
      }
      // The nested bind runs right away, before footer is looked up. An exception from it passes
      // out of this bind unchanged, ahead of any later missing id.
      ViewCarouselBinding binding_carousel = ViewCarouselBinding.bind(carousel);

      id = R.id.footer;
      ConstraintLayout footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.guideline3;
      Guideline guideline3 = ViewBindings.findChildViewById(rootView, id);
      if (guideline3 == null) {
        break missingId;
      }

      id = R.id.loadingSpinner;
      FrameLayout loadingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (loadingSpinner == null) {
        break missingId;
      }

      id = R.id.membershipOptionPrice;
      AppCompatTextView membershipOptionPrice = ViewBindings.findChildViewById(rootView, id);
      if (membershipOptionPrice == null) {
        break missingId;
      }

      id = R.id.membershipOptionTitle;
      AppCompatTextView membershipOptionTitle = ViewBindings.findChildViewById(rootView, id);
      if (membershipOptionTitle == null) {
        break missingId;
      }

      id = R.id.membershipOptionsButton;
      MaterialCardView membershipOptionsButton = ViewBindings.findChildViewById(rootView, id);
      if (membershipOptionsButton == null) {
        break missingId;
      }

      // The root is cast, not searched, so there is no id check. A root of another type throws
      // ClassCastException here, after the first eight lookups have succeeded.
      ClickableMotionLayout motionLayout = (ClickableMotionLayout) rootView;

      id = R.id.privacyPolicyText;
      AppCompatTextView privacyPolicyText = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyText == null) {
        break missingId;
      }

      // The resource id is whats_included in snake case, while the field and the local variable
      // are whatsIncluded. Search by the resource name when renaming.
      id = R.id.whats_included;
      View whatsIncluded = ViewBindings.findChildViewById(rootView, id);
      if (whatsIncluded == null) {
        break missingId;
      }
      ViewVerticalButtonStackBinding binding_whatsIncluded = ViewVerticalButtonStackBinding.bind(whatsIncluded);

      // Casts the same root again for rootView, so rootView and motionLayout always hold one
      // object.
      return new FragmentMembershipPurchaseBinding((ClickableMotionLayout) rootView, buttonsLayout,
          binding_carousel, footer, guideline3, loadingSpinner, membershipOptionPrice,
          membershipOptionTitle, membershipOptionsButton, motionLayout, privacyPolicyText,
          binding_whatsIncluded);
    }
    // Example: if the guideline is missing, id still equals R.id.guideline3, and the message
    // reports its full name of the form package:id/guideline3. Only the first missing id is ever
    // reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
