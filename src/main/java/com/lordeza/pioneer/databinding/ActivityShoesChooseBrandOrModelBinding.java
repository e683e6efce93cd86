/*
 * Binds the activity_shoes_choose_brand_or_model layout, exposing its list, search field with its
 * background, progress bar, divider and an extra row. inflate loads the layout and passes its root
 * to bind. bind checks nine ids in sequence and wraps otherBrandOrModelRow in an
 * ItemBrandModelBinding. The binding is built only if every lookup succeeded; otherwise bind
 * throws naming the first id it could not find.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.SearchView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;

public final class ActivityShoesChooseBrandOrModelBinding implements ViewBinding {
  /**
   * The layout's root, cast from the view handed to bind and returned by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView brandModelRecyclerView;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final View divider;

  @NonNull
  public final NestedScrollView nestedScrollView;

  /**
   * Holds an ItemBrandModelBinding built from the otherBrandOrModelRow view, so that row's inner
   * views are reached through this object rather than through the raw view.
   */
  @NonNull
  public final ItemBrandModelBinding otherBrandOrModelRow;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * This is android.widget.SearchView, not the AppCompat one, and bind's assignment requires the
   * view under searchView to be of that class.
   */
  @NonNull
  public final SearchView searchView;

  @NonNull
  public final ConstraintLayout searchViewBackground;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private; bind is the only caller and passes views it has already checked for null.
   */
  private ActivityShoesChooseBrandOrModelBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView brandModelRecyclerView, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull View divider, @NonNull NestedScrollView nestedScrollView,
      @NonNull ItemBrandModelBinding otherBrandOrModelRow, @NonNull ProgressBar progressBar,
      @NonNull SearchView searchView, @NonNull ConstraintLayout searchViewBackground,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.brandModelRecyclerView = brandModelRecyclerView;
    this.coordinatorLayout = coordinatorLayout;
    this.divider = divider;
    this.nestedScrollView = nestedScrollView;
    this.otherBrandOrModelRow = otherBrandOrModelRow;
    this.progressBar = progressBar;
    this.searchView = searchView;
    this.searchViewBackground = searchViewBackground;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShoesChooseBrandOrModelBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root has no container-derived layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShoesChooseBrandOrModelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false even when attaching is requested; the explicit addView
    // below does the attaching.
    View root = inflater.inflate(R.layout.activity_shoes_choose_brand_or_model, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires a ConstraintLayout root holding all nine ids; it either returns a complete binding or
   * throws.
   */
  @NonNull
  public static ActivityShoesChooseBrandOrModelBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks out of this block to the error path, with id still set to the id that
    // failed.
    missingId: {
      id = R.id.brandModelRecyclerView;
      RecyclerView brandModelRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (brandModelRecyclerView == null) {
        break missingId;
      }

      id = R.id.coordinatorLayout;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.otherBrandOrModelRow;
      View otherBrandOrModelRow = ViewBindings.findChildViewById(rootView, id);
      if (otherBrandOrModelRow == null) {
        break missingId;
      }
      // Any exception from ItemBrandModelBinding.bind is thrown here, before progressBar and the
      // later ids are looked up.
      ItemBrandModelBinding binding_otherBrandOrModelRow = ItemBrandModelBinding.bind(otherBrandOrModelRow);

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.searchView;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.searchViewBackground;
      ConstraintLayout searchViewBackground = ViewBindings.findChildViewById(rootView, id);
      if (searchViewBackground == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Only reached if no lookup returned null; the root cast throws ClassCastException for any
      // other root type.
      return new ActivityShoesChooseBrandOrModelBinding((ConstraintLayout) rootView,
          brandModelRecyclerView, coordinatorLayout, divider, nestedScrollView,
          binding_otherBrandOrModelRow, progressBar, searchView, searchViewBackground, toolbar);
    }
    // For example, if only progressBar is absent, the first five lookups succeed, id holds
    // R.id.progressBar, and its resource name is put into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
