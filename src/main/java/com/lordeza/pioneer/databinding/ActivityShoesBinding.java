/*
 * Binds the activity_shoes layout, giving typed access to its toolbar, scroll container, list,
 * swipe-refresh wrapper and several inner rows. Both inflate overloads inflate the layout and then
 * call bind. bind resolves nine child ids in order and throws on the first one it cannot find.
 * Three of those children are wrapped in nested bindings (ItemNoItemsBinding,
 * ItemSettingsRowNormalBinding, ItemSettingsRowSpacerBinding), so their contents are reached
 * through those objects.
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

public final class ActivityShoesBinding implements ViewBinding {
  /**
   * The layout's root, returned by getRoot; bind requires it to be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final AppCompatTextView endTextView;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final ItemNoItemsBinding noShoesLabel;

  @NonNull
  public final ItemSettingsRowNormalBinding retiredShoesRow;

  @NonNull
  public final RecyclerView shoeRecyclerView;

  @NonNull
  public final ItemSettingsRowSpacerBinding spacer;

  /**
   * Typed as the app's MySwipeRefreshLayout, so the view under swipeView must be that class or a
   * subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final MySwipeRefreshLayout swipeView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so instances exist only after bind has found all nine children.
   */
  private ActivityShoesBinding(@NonNull ConstraintLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull AppCompatTextView endTextView,
      @NonNull NestedScrollView nestedScrollView, @NonNull ItemNoItemsBinding noShoesLabel,
      @NonNull ItemSettingsRowNormalBinding retiredShoesRow,
      @NonNull RecyclerView shoeRecyclerView, @NonNull ItemSettingsRowSpacerBinding spacer,
      @NonNull MySwipeRefreshLayout swipeView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.coordinatorLayout = coordinatorLayout;
    this.endTextView = endTextView;
    this.nestedScrollView = nestedScrollView;
    this.noShoesLabel = noShoesLabel;
    this.retiredShoesRow = retiredShoesRow;
    this.shoeRecyclerView = shoeRecyclerView;
    this.spacer = spacer;
    this.swipeView = swipeView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShoesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching; the root gets no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShoesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout parameters here; adding to it is done separately
    // below.
    View root = inflater.inflate(R.layout.activity_shoes, parent, false);
    // attachToParent true requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout and must contain every id below, or this throws.
   */
  @NonNull
  public static ActivityShoesBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so it names the failing id when the block is left early.
    int id;
    // A labeled block whose breaks all lead to the error path after it; normal completion returns
    // from inside.
    missingId: {
      id = R.id.coordinatorLayout;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.endTextView;
      AppCompatTextView endTextView = ViewBindings.findChildViewById(rootView, id);
      if (endTextView == null) {
        break missingId;
      }

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.noShoesLabel;
      View noShoesLabel = ViewBindings.findChildViewById(rootView, id);
      if (noShoesLabel == null) {
        break missingId;
      }
      // The nested binding is built as soon as its view is found, so any exception from
      // ItemNoItemsBinding.bind comes before the remaining ids are checked.
      ItemNoItemsBinding binding_noShoesLabel = ItemNoItemsBinding.bind(noShoesLabel);

      id = R.id.retiredShoesRow;
      View retiredShoesRow = ViewBindings.findChildViewById(rootView, id);
      if (retiredShoesRow == null) {
        break missingId;
      }
      ItemSettingsRowNormalBinding binding_retiredShoesRow = ItemSettingsRowNormalBinding.bind(retiredShoesRow);

      id = R.id.shoeRecyclerView;
      RecyclerView shoeRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (shoeRecyclerView == null) {
        break missingId;
      }

      id = R.id.spacer;
      View spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }
      ItemSettingsRowSpacerBinding binding_spacer = ItemSettingsRowSpacerBinding.bind(spacer);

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

      // Reached only when all nine lookups returned views; the cast is where a
      // non-ConstraintLayout root fails.
      return new ActivityShoesBinding((ConstraintLayout) rootView, coordinatorLayout, endTextView,
          nestedScrollView, binding_noShoesLabel, binding_retiredShoesRow, shoeRecyclerView,
          binding_spacer, swipeView, toolbar);
    }
    // Lookups stop at the first null. For example, if both swipeView and toolbar were absent, id
    // would still hold R.id.swipeView, and only that name would be reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
