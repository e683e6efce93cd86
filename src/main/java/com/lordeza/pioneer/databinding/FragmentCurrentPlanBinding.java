/*
 * Binds the current plan layout, whose root is the app's swipe-refresh layout, to typed fields for
 * its empty-state text, progress bar, two recycler views, scroll container and week card. inflate
 * builds the hierarchy and passes its root to bind. bind resolves each child by id in declaration
 * order and returns a fully populated instance, or throws with the resource name of the first id
 * it could not find. swipeView and rootView hold the same object, because bind takes the swipe
 * layout from the root rather than from a child lookup.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lordeza.pioneer.R;
import com.lordeza.pioneer.widget.MySwipeRefreshLayout;

public final class FragmentCurrentPlanBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot, which returns it as MySwipeRefreshLayout so
   * refresh behaviour can be used without a cast.
   */
  @NonNull
  private final MySwipeRefreshLayout rootView;

  @NonNull
  public final AppCompatTextView emptyTextView;

  @NonNull
  public final ProgressBar loadingProgressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final NestedScrollView recyclerViewContainer;

  @NonNull
  public final MaterialCardView selectedWeekCard;

  @NonNull
  public final RecyclerView selectedWeekFragment;

  /**
   * Set from the root cast in bind, so it is the same instance getRoot returns.
   */
  @NonNull
  public final MySwipeRefreshLayout swipeView;

  private FragmentCurrentPlanBinding(@NonNull MySwipeRefreshLayout rootView,
      @NonNull AppCompatTextView emptyTextView, @NonNull ProgressBar loadingProgressBar,
      @NonNull RecyclerView recyclerView, @NonNull NestedScrollView recyclerViewContainer,
      @NonNull MaterialCardView selectedWeekCard, @NonNull RecyclerView selectedWeekFragment,
      @NonNull MySwipeRefreshLayout swipeView) {
    this.rootView = rootView;
    this.emptyTextView = emptyTextView;
    this.loadingProgressBar = loadingProgressBar;
    this.recyclerView = recyclerView;
    this.recyclerViewContainer = recyclerViewContainer;
    this.selectedWeekCard = selectedWeekCard;
    this.selectedWeekFragment = selectedWeekFragment;
    this.swipeView = swipeView;
  }

  @Override
  @NonNull
  public MySwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCurrentPlanBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attach, the view is built without parent layout params and left
    // for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCurrentPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater; the view is attached by addView below
    // instead, which requires parent to be non-null when the flag is true.
    View root = inflater.inflate(R.layout.fragment_current_plan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCurrentPlanBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id for the error message.
    int id;
    // Lookups run in the same order as the fields, so when several views are missing, the error
    // names the first of them in that order.
    missingId: {
      id = R.id.emptyTextView;
      AppCompatTextView emptyTextView = ViewBindings.findChildViewById(rootView, id);
      if (emptyTextView == null) {
        break missingId;
      }

      id = R.id.loadingProgressBar;
      ProgressBar loadingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgressBar == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.recyclerViewContainer;
      NestedScrollView recyclerViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewContainer == null) {
        break missingId;
      }

      id = R.id.selectedWeekCard;
      MaterialCardView selectedWeekCard = ViewBindings.findChildViewById(rootView, id);
      if (selectedWeekCard == null) {
        break missingId;
      }

      id = R.id.selectedWeekFragment;
      RecyclerView selectedWeekFragment = ViewBindings.findChildViewById(rootView, id);
      if (selectedWeekFragment == null) {
        break missingId;
      }

      // The root must be a MySwipeRefreshLayout, since this cast and the one in the constructor
      // call both throw ClassCastException otherwise.
      MySwipeRefreshLayout swipeView = (MySwipeRefreshLayout) rootView;

      return new FragmentCurrentPlanBinding((MySwipeRefreshLayout) rootView, emptyTextView,
          loadingProgressBar, recyclerView, recyclerViewContainer, selectedWeekCard,
          selectedWeekFragment, swipeView);
    }
    // getResourceName produces a package-qualified name such as "package:id/selectedWeekCard",
    // which is appended to the fixed message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
