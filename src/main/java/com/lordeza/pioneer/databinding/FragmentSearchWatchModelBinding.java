/*
 * Holds typed references to the views of the watch-model search layout, so callers reach them
 * without looking up ids by hand. Either inflate overload inflates
 * R.layout.fragment_search_watch_model and passes the root to bind. bind finds all sixteen
 * required descendants in a fixed order and wraps the signupTitle view in its own
 * ItemPlanSignupTitleBinding. It calls the private constructor only once every lookup has
 * succeeded. A missing view ends binding with an exception that names it, so any instance that
 * exists has every field set, and the final fields are never reassigned.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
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

@SuppressWarnings("UnnecessaryLocalVariable")
public final class FragmentSearchWatchModelBinding implements ViewBinding {
  /**
   * The inflated layout root, returned by getRoot. bind casts the passed view to ConstraintLayout
   * only at the end, so a root of another type passes every lookup and then fails with a
   * ClassCastException.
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

  @NonNull
  public final AppCompatImageView exitButtonImage;

  @NonNull
  public final ConstraintLayout flowInnerContainer;

  @NonNull
  public final NestedScrollView middleContent;

  @NonNull
  public final MaterialCardView searchContainer;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final MaterialCardView secondaryButton;

  @NonNull
  public final AppCompatTextView secondaryButtonText;

  @NonNull
  public final AppCompatTextView signupSubtitle;

  /**
   * Holds a binding built over the view with id signupTitle, not that view itself. bind creates it
   * right after that view is found.
   */
  @NonNull
  public final ItemPlanSignupTitleBinding signupTitle;

  @NonNull
  public final AppCompatImageView topImage;

  @NonNull
  public final RecyclerView watchesRecycler;

  @NonNull
  public final MaterialCardView watchesRecyclerContainer;

  /**
   * Private, so instances come only from bind, which passes each argument only after checking that
   * it is non-null.
   */
  private FragmentSearchWatchModelBinding(@NonNull ConstraintLayout rootView,
      @NonNull View bottomGradient, @NonNull ConstraintLayout contentLayout,
      @NonNull MaterialCardView continueButton, @NonNull TextView continueButtonText,
      @NonNull AppCompatImageView exitButtonImage, @NonNull ConstraintLayout flowInnerContainer,
      @NonNull NestedScrollView middleContent, @NonNull MaterialCardView searchContainer,
      @NonNull SearchView searchView, @NonNull MaterialCardView secondaryButton,
      @NonNull AppCompatTextView secondaryButtonText, @NonNull AppCompatTextView signupSubtitle,
      @NonNull ItemPlanSignupTitleBinding signupTitle, @NonNull AppCompatImageView topImage,
      @NonNull RecyclerView watchesRecycler,
      @NonNull MaterialCardView watchesRecyclerContainer) {
    this.rootView = rootView;
    this.bottomGradient = bottomGradient;
    this.contentLayout = contentLayout;
    this.continueButton = continueButton;
    this.continueButtonText = continueButtonText;
    this.exitButtonImage = exitButtonImage;
    this.flowInnerContainer = flowInnerContainer;
    this.middleContent = middleContent;
    this.searchContainer = searchContainer;
    this.searchView = searchView;
    this.secondaryButton = secondaryButton;
    this.secondaryButtonText = secondaryButtonText;
    this.signupSubtitle = signupSubtitle;
    this.signupTitle = signupTitle;
    this.topImage = topImage;
    this.watchesRecycler = watchesRecycler;
    this.watchesRecyclerContainer = watchesRecyclerContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is attached nowhere and gets no layout parameters from a
   * container. The caller must add getRoot() to a hierarchy itself.
   */
  @NonNull
  public static FragmentSearchWatchModelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchWatchModelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. Passing parent still lets it build layout
    // parameters for the root that suit that parent.
    View root = inflater.inflate(R.layout.fragment_search_watch_model, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a lookup fails the root has already been added to parent
    // when the exception leaves.
    return bind(root);
  }

  @NonNull
  public static FragmentSearchWatchModelBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported below.
    int id;
    // Each failed check breaks out of this labeled block with id still set to the view that was
    // not found, which skips the return. Success returns from inside the block, so the code after
    // it runs only on failure.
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

      id = R.id.exitButtonImage;
      AppCompatImageView exitButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (exitButtonImage == null) {
        break missingId;
      }

      id = R.id.flowInnerContainer;
      ConstraintLayout flowInnerContainer = ViewBindings.findChildViewById(rootView, id);
      if (flowInnerContainer == null) {
        break missingId;
      }

      id = R.id.middleContent;
      NestedScrollView middleContent = ViewBindings.findChildViewById(rootView, id);
      if (middleContent == null) {
        break missingId;
      }

      id = R.id.searchContainer;
      MaterialCardView searchContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchContainer == null) {
        break missingId;
      }

      id = R.id.searchView;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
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
      AppCompatTextView signupSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (signupSubtitle == null) {
        break missingId;
      }

      id = R.id.signupTitle;
      // Looked up as a plain View because it is used only as the root handed to
      // ItemPlanSignupTitleBinding.bind.
      View signupTitle = ViewBindings.findChildViewById(rootView, id);
      if (signupTitle == null) {
        break missingId;
      }
      ItemPlanSignupTitleBinding binding_signupTitle = ItemPlanSignupTitleBinding.bind(signupTitle);

      id = R.id.topImage;
      AppCompatImageView topImage = ViewBindings.findChildViewById(rootView, id);
      if (topImage == null) {
        break missingId;
      }

      // Lookups run in this fixed order. If both topImage and watchesRecycler were absent, the
      // exception would name topImage, because its break comes first.
      id = R.id.watchesRecycler;
      RecyclerView watchesRecycler = ViewBindings.findChildViewById(rootView, id);
      if (watchesRecycler == null) {
        break missingId;
      }

      id = R.id.watchesRecyclerContainer;
      MaterialCardView watchesRecyclerContainer = ViewBindings.findChildViewById(rootView, id);
      if (watchesRecyclerContainer == null) {
        break missingId;
      }

      // The cast happens only here; the lookups above search under rootView without needing its
      // type.
      return new FragmentSearchWatchModelBinding((ConstraintLayout) rootView, bottomGradient,
          contentLayout, continueButton, continueButtonText, exitButtonImage, flowInnerContainer,
          middleContent, searchContainer, searchView, secondaryButton, secondaryButtonText,
          signupSubtitle, binding_signupTitle, topImage, watchesRecycler, watchesRecyclerContainer);
    }
    // getResourceName turns the int id into a name of the form package:type/entry. A missing
    // searchView, for example, gives a message ending in id/searchView.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing is returned on this path, so callers never get a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
