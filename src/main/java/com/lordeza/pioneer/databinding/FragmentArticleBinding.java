/*
 * Binds the article screen, whose root is a NestedScrollView rather than a ConstraintLayout.
 * inflate builds the tree from R.layout.fragment_article, and bind resolves five required views
 * under the root by id before calling the private constructor. bind stops at the first missing id
 * with a NullPointerException naming it, so every field of a returned instance is set.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;

public final class FragmentArticleBinding implements ViewBinding {
  /**
   * getRoot returns this with its concrete NestedScrollView type, narrowing the View type that
   * ViewBinding declares.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final LinearLayout articleContainer;

  @NonNull
  public final AppCompatTextView containerTitle;

  @NonNull
  public final AppCompatImageView discoveryImageHolder;

  @NonNull
  public final AppCompatTextView titleTextView;

  @NonNull
  public final ConstraintLayout workoutConstraintLayout;

  /**
   * Private, so instances come only from bind. containerTitle and titleTextView share a type, so
   * swapping them here or in the call from bind still compiles but swaps the fields.
   */
  private FragmentArticleBinding(@NonNull NestedScrollView rootView,
      @NonNull LinearLayout articleContainer, @NonNull AppCompatTextView containerTitle,
      @NonNull AppCompatImageView discoveryImageHolder, @NonNull AppCompatTextView titleTextView,
      @NonNull ConstraintLayout workoutConstraintLayout) {
    this.rootView = rootView;
    this.articleContainer = articleContainer;
    this.containerTitle = containerTitle;
    this.discoveryImageHolder = discoveryImageHolder;
    this.titleTextView = titleTextView;
    this.workoutConstraintLayout = workoutConstraintLayout;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentArticleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentArticleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_article, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentArticleBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block and is reported by its id below.
    int id;
    missingId: {
      // The order is articleContainer, containerTitle, discoveryImageHolder, titleTextView, then
      // workoutConstraintLayout. If containerTitle and titleTextView were both missing, only
      // containerTitle would be reported.
      id = R.id.articleContainer;
      LinearLayout articleContainer = ViewBindings.findChildViewById(rootView, id);
      if (articleContainer == null) {
        break missingId;
      }

      id = R.id.containerTitle;
      // The result is assigned to AppCompatTextView, so a view under this id that is not of that
      // type fails the implied cast with ClassCastException.
      AppCompatTextView containerTitle = ViewBindings.findChildViewById(rootView, id);
      if (containerTitle == null) {
        break missingId;
      }

      id = R.id.discoveryImageHolder;
      AppCompatImageView discoveryImageHolder = ViewBindings.findChildViewById(rootView, id);
      if (discoveryImageHolder == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      AppCompatTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.workoutConstraintLayout;
      ConstraintLayout workoutConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (workoutConstraintLayout == null) {
        break missingId;
      }

      // The root is cast to NestedScrollView only after all five lookups succeed, so a wrong root
      // type surfaces here rather than earlier.
      return new FragmentArticleBinding((NestedScrollView) rootView, articleContainer,
          containerTitle, discoveryImageHolder, titleTextView, workoutConstraintLayout);
    }
    // getResourceName turns the integer id into its full name, ending in id/ and the view's id
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
