/*
 * Binds the activity_shoes_retired layout, exposing six child views with no nested bindings: every
 * field is a plain view found beneath the root. The inflate overloads load the layout and delegate
 * to bind. bind checks each id in order and either returns a full binding or throws naming the
 * first missing id.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;
import com.lordeza.pioneer.widget.MySwipeRefreshLayout;

public final class ActivityShoesRetiredBinding implements ViewBinding {
  /**
   * The layout's root, returned by getRoot; bind requires it to be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final NestedScrollView nestedScrollView;

  /**
   * A plain AppCompatTextView here, unlike ActivityShoesBinding's noShoesLabel, which is wrapped
   * in ItemNoItemsBinding.
   */
  @NonNull
  public final AppCompatTextView noShoesLabelRetiredShoes;

  @NonNull
  public final RecyclerView shoeRecyclerView;

  @NonNull
  public final MySwipeRefreshLayout swipeView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so every instance comes from bind after all six lookups have succeeded.
   */
  private ActivityShoesRetiredBinding(@NonNull ConstraintLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull NestedScrollView nestedScrollView,
      @NonNull AppCompatTextView noShoesLabelRetiredShoes, @NonNull RecyclerView shoeRecyclerView,
      @NonNull MySwipeRefreshLayout swipeView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.coordinatorLayout = coordinatorLayout;
    this.nestedScrollView = nestedScrollView;
    this.noShoesLabelRetiredShoes = noShoesLabelRetiredShoes;
    this.shoeRecyclerView = shoeRecyclerView;
    this.swipeView = swipeView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShoesRetiredBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShoesRetiredBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater; the check below adds the root to parent only on
    // request.
    View root = inflater.inflate(R.layout.activity_shoes_retired, parent, false);
    // With attachToParent true, parent must be non-null, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each id below must be found beneath rootView, and rootView must be a ConstraintLayout, or this
   * throws.
   */
  @NonNull
  public static ActivityShoesRetiredBinding bind(@NonNull View rootView) {
    int id;
    // A labeled block used as one exit for every missing view; id keeps the last id tried.
    missingId: {
      id = R.id.coordinatorLayout;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.noShoesLabelRetiredShoes;
      AppCompatTextView noShoesLabelRetiredShoes = ViewBindings.findChildViewById(rootView, id);
      if (noShoesLabelRetiredShoes == null) {
        break missingId;
      }

      id = R.id.shoeRecyclerView;
      RecyclerView shoeRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (shoeRecyclerView == null) {
        break missingId;
      }

      id = R.id.swipeView;
      MySwipeRefreshLayout swipeView = ViewBindings.findChildViewById(rootView, id);
      if (swipeView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only after all six lookups returned views, so no field of the result is null.
      return new ActivityShoesRetiredBinding((ConstraintLayout) rootView, coordinatorLayout,
          nestedScrollView, noShoesLabelRetiredShoes, shoeRecyclerView, swipeView, toolbar);
    }
    // For example, if swipeView is absent, the first four lookups succeed and the message carries
    // the resource name of R.id.swipeView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
