/*
 * Binds the views of the free trial subscription layout to final fields so a fragment can reach
 * them without repeated lookups. Either inflate overload builds the tree from
 * R.layout.fragment_free_trial_subscription and hands its root to bind. bind finds each required
 * child by id. It throws a NullPointerException naming the first id it cannot find, and otherwise
 * builds the binding. The root view fills both rootView and flowContainer, so those two fields
 * refer to the same ConstraintLayout. Every field is set once in the private constructor and never
 * changes.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lordeza.pioneer.R;

public final class FragmentFreeTrialSubscriptionBinding implements ViewBinding {
  /**
   * Root of the inflated tree, exposed through getRoot; it is the same object stored in
   * flowContainer.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bottomGradient;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final MaterialCardView continueButton;

  @NonNull
  public final TextView continueButtonText;

  /**
   * Not found by a child lookup: bind stores the root view itself here, so this always equals
   * getRoot().
   */
  @NonNull
  public final ConstraintLayout flowContainer;

  @NonNull
  public final ConstraintLayout flowInnerContainer;

  @NonNull
  public final ConstraintLayout imageDescContainer;

  @NonNull
  public final RecyclerView membershipFeatures;

  @NonNull
  public final NestedScrollView middleContent;

  @NonNull
  public final MaterialCardView secondaryButton;

  @NonNull
  public final AppCompatTextView secondaryButtonText;

  @NonNull
  public final AppCompatTextView signupTitle;

  @NonNull
  public final AppCompatImageView topImage;

  /**
   * Private so instances come only from bind, which has already checked every argument for null.
   */
  private FragmentFreeTrialSubscriptionBinding(@NonNull ConstraintLayout rootView,
      @NonNull View bottomGradient, @NonNull ConstraintLayout contentLayout,
      @NonNull MaterialCardView continueButton, @NonNull TextView continueButtonText,
      @NonNull ConstraintLayout flowContainer, @NonNull ConstraintLayout flowInnerContainer,
      @NonNull ConstraintLayout imageDescContainer, @NonNull RecyclerView membershipFeatures,
      @NonNull NestedScrollView middleContent, @NonNull MaterialCardView secondaryButton,
      @NonNull AppCompatTextView secondaryButtonText, @NonNull AppCompatTextView signupTitle,
      @NonNull AppCompatImageView topImage) {
    this.rootView = rootView;
    this.bottomGradient = bottomGradient;
    this.contentLayout = contentLayout;
    this.continueButton = continueButton;
    this.continueButtonText = continueButtonText;
    this.flowContainer = flowContainer;
    this.flowInnerContainer = flowInnerContainer;
    this.imageDescContainer = imageDescContainer;
    this.membershipFeatures = membershipFeatures;
    this.middleContent = middleContent;
    this.secondaryButton = secondaryButton;
    this.secondaryButtonText = secondaryButtonText;
    this.signupTitle = signupTitle;
    this.topImage = topImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFreeTrialSubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the root gets no layout params from a container
    // and the caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFreeTrialSubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach set to false still lets the inflater give the root
    // layout params generated by parent, while attaching is done separately below. When
    // attachToParent is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_free_trial_subscription, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFreeTrialSubscriptionBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id for the error message.
    int id;
    // Each lookup sets id before it searches, so after a break id still holds the one that failed.
    // Lookups run in this fixed order and only the first missing view is reported. Each result is
    // cast to the type of its variable, so a view with the right id but another class raises
    // ClassCastException rather than the missing-view error.
    missingId: {
      id = R.id.bottomGradient;
      View bottomGradient = ViewBindings.findChildViewById(rootView, id);
      if (bottomGradient == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.continueButton;
      MaterialCardView continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.continueButtonText;
      TextView continueButtonText = ViewBindings.findChildViewById(rootView, id);
      if (continueButtonText == null) {
        break missingId;
      }

      // No lookup here: the root is reused as flowContainer, and the cast throws
      // ClassCastException if the layout's root is not a ConstraintLayout.
      ConstraintLayout flowContainer = (ConstraintLayout) rootView;

      id = R.id.flowInnerContainer;
      ConstraintLayout flowInnerContainer = ViewBindings.findChildViewById(rootView, id);
      if (flowInnerContainer == null) {
        break missingId;
      }

      id = R.id.imageDescContainer;
      ConstraintLayout imageDescContainer = ViewBindings.findChildViewById(rootView, id);
      if (imageDescContainer == null) {
        break missingId;
      }

      id = R.id.membershipFeatures;
      RecyclerView membershipFeatures = ViewBindings.findChildViewById(rootView, id);
      if (membershipFeatures == null) {
        break missingId;
      }

      id = R.id.middleContent;
      NestedScrollView middleContent = ViewBindings.findChildViewById(rootView, id);
      if (middleContent == null) {
        break missingId;
      }

      id = R.id.secondaryButton;
      MaterialCardView secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = R.id.secondaryButtonText;
      AppCompatTextView secondaryButtonText = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButtonText == null) {
        break missingId;
      }

      id = R.id.signupTitle;
      AppCompatTextView signupTitle = ViewBindings.findChildViewById(rootView, id);
      if (signupTitle == null) {
        break missingId;
      }

      id = R.id.topImage;
      AppCompatImageView topImage = ViewBindings.findChildViewById(rootView, id);
      if (topImage == null) {
        break missingId;
      }

      // Reached only when all twelve child lookups returned non-null views.
      return new FragmentFreeTrialSubscriptionBinding((ConstraintLayout) rootView, bottomGradient,
          contentLayout, continueButton, continueButtonText, flowContainer, flowInnerContainer,
          imageDescContainer, membershipFeatures, middleContent, secondaryButton,
          secondaryButtonText, signupTitle, topImage);
    }
    // getResourceName turns the integer id into its full resource name, so a missing topImage, for
    // example, is reported by that name instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
