/*
 * Gives typed access to the views of the suggested-plan flow layout. inflate loads
 * R.layout.fragment_suggested_plan_flow_view and passes the root to bind. bind checks nineteen ids
 * under the root in a fixed order and wraps the signupSubtitle and signupTitle views in their own
 * nested bindings. It takes flowContainer to be the root itself. The constructor runs only when
 * every lookup succeeds, and the first missing id ends binding with an exception that names it.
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
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lordeza.pioneer.R;

public final class FragmentSuggestedPlanFlowViewBinding implements ViewBinding {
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

  @NonNull
  public final AppCompatImageView endButtonImage;

  @NonNull
  public final AppCompatImageView exitButtonImage;

  /**
   * Not looked up by id: this is the same ConstraintLayout as rootView, so changes made through
   * either reference affect one view.
   */
  @NonNull
  public final ConstraintLayout flowContainer;

  @NonNull
  public final ConstraintLayout flowInnerContainer;

  @NonNull
  public final ConstraintLayout imageDescContainer;

  @NonNull
  public final NestedScrollView middleContent;

  @NonNull
  public final LinearLayoutCompat planCreatorInnerContent;

  @NonNull
  public final AppCompatTextView scheduleSecondaryDescription;

  @NonNull
  public final MaterialCardView secondaryButton;

  @NonNull
  public final AppCompatTextView secondaryButtonText;

  /**
   * A binding built over the view with id signupSubtitle, not the raw view. bind creates it as
   * soon as that view is found.
   */
  @NonNull
  public final ItemPlanSignupSubtitleBinding signupSubtitle;

  @NonNull
  public final MaterialCardView signupSubtitleContainer;

  /**
   * A binding built over the view with id signupTitle, created in bind right after that view's
   * null check.
   */
  @NonNull
  public final ItemPlanSignupTitleBinding signupTitle;

  @NonNull
  public final AppCompatTextView subtitleAboveImageDescription;

  @NonNull
  public final AppCompatTextView tertiaryButtonText;

  @NonNull
  public final AppCompatImageView topImage;

  /**
   * Private, so instances come only from bind, which passes each argument only after it is found
   * or built.
   */
  private FragmentSuggestedPlanFlowViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull View bottomGradient, @NonNull ConstraintLayout contentLayout,
      @NonNull MaterialCardView continueButton, @NonNull TextView continueButtonText,
      @NonNull AppCompatImageView endButtonImage, @NonNull AppCompatImageView exitButtonImage,
      @NonNull ConstraintLayout flowContainer, @NonNull ConstraintLayout flowInnerContainer,
      @NonNull ConstraintLayout imageDescContainer, @NonNull NestedScrollView middleContent,
      @NonNull LinearLayoutCompat planCreatorInnerContent,
      @NonNull AppCompatTextView scheduleSecondaryDescription,
      @NonNull MaterialCardView secondaryButton, @NonNull AppCompatTextView secondaryButtonText,
      @NonNull ItemPlanSignupSubtitleBinding signupSubtitle,
      @NonNull MaterialCardView signupSubtitleContainer,
      @NonNull ItemPlanSignupTitleBinding signupTitle,
      @NonNull AppCompatTextView subtitleAboveImageDescription,
      @NonNull AppCompatTextView tertiaryButtonText, @NonNull AppCompatImageView topImage) {
    this.rootView = rootView;
    this.bottomGradient = bottomGradient;
    this.contentLayout = contentLayout;
    this.continueButton = continueButton;
    this.continueButtonText = continueButtonText;
    this.endButtonImage = endButtonImage;
    this.exitButtonImage = exitButtonImage;
    this.flowContainer = flowContainer;
    this.flowInnerContainer = flowInnerContainer;
    this.imageDescContainer = imageDescContainer;
    this.middleContent = middleContent;
    this.planCreatorInnerContent = planCreatorInnerContent;
    this.scheduleSecondaryDescription = scheduleSecondaryDescription;
    this.secondaryButton = secondaryButton;
    this.secondaryButtonText = secondaryButtonText;
    this.signupSubtitle = signupSubtitle;
    this.signupSubtitleContainer = signupSubtitleContainer;
    this.signupTitle = signupTitle;
    this.subtitleAboveImageDescription = subtitleAboveImageDescription;
    this.tertiaryButtonText = tertiaryButtonText;
    this.topImage = topImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is attached nowhere and gets no container layout
   * parameters. The caller must add getRoot() to a hierarchy.
   */
  @NonNull
  public static FragmentSuggestedPlanFlowViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSuggestedPlanFlowViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. A non-null parent still shapes the root's layout
    // parameters.
    View root = inflater.inflate(R.layout.fragment_suggested_plan_flow_view, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSuggestedPlanFlowViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported below.
    int id;
    // A failed check breaks out of this labeled block with id holding the missing view's id.
    // Success returns from inside, so the code after the block runs only on failure.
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

      id = R.id.endButtonImage;
      AppCompatImageView endButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (endButtonImage == null) {
        break missingId;
      }

      id = R.id.exitButtonImage;
      AppCompatImageView exitButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (exitButtonImage == null) {
        break missingId;
      }

      // The cast runs partway through the sequence, so a root that is not a ConstraintLayout
      // throws ClassCastException here, before flowInnerContainer or any later view is tried, even
      // if one of them is also missing.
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

      id = R.id.middleContent;
      NestedScrollView middleContent = ViewBindings.findChildViewById(rootView, id);
      if (middleContent == null) {
        break missingId;
      }

      id = R.id.planCreatorInnerContent;
      LinearLayoutCompat planCreatorInnerContent = ViewBindings.findChildViewById(rootView, id);
      if (planCreatorInnerContent == null) {
        break missingId;
      }

      id = R.id.scheduleSecondaryDescription;
      AppCompatTextView scheduleSecondaryDescription = ViewBindings.findChildViewById(rootView, id);
      if (scheduleSecondaryDescription == null) {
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

      id = R.id.signupSubtitle;
      // Fetched as a plain View because it is used only as the root for
      // ItemPlanSignupSubtitleBinding.bind.
      View signupSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (signupSubtitle == null) {
        break missingId;
      }
      // Built before signupSubtitleContainer is checked. If a later lookup fails, this nested
      // binding is discarded along with everything else.
      ItemPlanSignupSubtitleBinding binding_signupSubtitle = ItemPlanSignupSubtitleBinding.bind(signupSubtitle);

      id = R.id.signupSubtitleContainer;
      MaterialCardView signupSubtitleContainer = ViewBindings.findChildViewById(rootView, id);
      if (signupSubtitleContainer == null) {
        break missingId;
      }

      id = R.id.signupTitle;
      View signupTitle = ViewBindings.findChildViewById(rootView, id);
      if (signupTitle == null) {
        break missingId;
      }
      // Built the same way as the subtitle binding, before the three remaining lookups run.
      ItemPlanSignupTitleBinding binding_signupTitle = ItemPlanSignupTitleBinding.bind(signupTitle);

      // The order decides which name is reported. With both subtitleAboveImageDescription and
      // topImage missing, id still holds subtitleAboveImageDescription when the break occurs.
      id = R.id.subtitleAboveImageDescription;
      AppCompatTextView subtitleAboveImageDescription = ViewBindings.findChildViewById(rootView, id);
      if (subtitleAboveImageDescription == null) {
        break missingId;
      }

      id = R.id.tertiaryButtonText;
      AppCompatTextView tertiaryButtonText = ViewBindings.findChildViewById(rootView, id);
      if (tertiaryButtonText == null) {
        break missingId;
      }

      id = R.id.topImage;
      AppCompatImageView topImage = ViewBindings.findChildViewById(rootView, id);
      if (topImage == null) {
        break missingId;
      }

      // By this point the same root already passed the cast at flowContainer, so this cast cannot
      // fail.
      return new FragmentSuggestedPlanFlowViewBinding((ConstraintLayout) rootView, bottomGradient,
          contentLayout, continueButton, continueButtonText, endButtonImage, exitButtonImage,
          flowContainer, flowInnerContainer, imageDescContainer, middleContent,
          planCreatorInnerContent, scheduleSecondaryDescription, secondaryButton,
          secondaryButtonText, binding_signupSubtitle, signupSubtitleContainer, binding_signupTitle,
          subtitleAboveImageDescription, tertiaryButtonText, topImage);
    }
    // getResourceName maps the int id to its package:type/entry name. A missing
    // tertiaryButtonText, for example, yields a message ending in id/tertiaryButtonText.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing is returned on this path, so callers never hold a binding with unset views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
