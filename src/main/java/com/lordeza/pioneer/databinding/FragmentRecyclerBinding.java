/*
 * Binds the fragment_recycler layout, whose root is a MySwipeRefreshLayout with seven required
 * children. The children are a RecyclerView, a ConstraintLayout, a Chip, a FloatingActionButton, a
 * ProgressBar, an AppCompatTextView and a FrameLayout. inflate yields the root, and bind resolves
 * each child by id in alphabetical order of the id names. bind stops at the first absent child
 * with a NullPointerException that names it. The root is exposed both through getRoot and through
 * swipeView.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.Chip;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lordeza.pioneer.R;
import com.lordeza.pioneer.widget.MySwipeRefreshLayout;

/**
 * A view binding for the fragment_recycler layout
 */
public final class FragmentRecyclerBinding implements ViewBinding {
  /**
   * Same object as swipeView. Because the field is typed MySwipeRefreshLayout, bind requires the
   * layout root to be that class or a subclass.
   */
  @NonNull
  private final MySwipeRefreshLayout rootView;

  @NonNull
  public final Chip centeredChip;

  @NonNull
  public final FrameLayout dummyContainerToUse;

  @NonNull
  public final AppCompatTextView emptyTextView;

  @NonNull
  public final FloatingActionButton fabButton;

  @NonNull
  public final ProgressBar loadingProgressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ConstraintLayout recyclerViewContainer;

  /**
   * Alias of the root, filled by cast in bind rather than by an id lookup.
   */
  @NonNull
  public final MySwipeRefreshLayout swipeView;

  private FragmentRecyclerBinding(@NonNull MySwipeRefreshLayout rootView,
      @NonNull Chip centeredChip, @NonNull FrameLayout dummyContainerToUse,
      @NonNull AppCompatTextView emptyTextView, @NonNull FloatingActionButton fabButton,
      @NonNull ProgressBar loadingProgressBar, @NonNull RecyclerView recyclerView,
      @NonNull ConstraintLayout recyclerViewContainer, @NonNull MySwipeRefreshLayout swipeView) {
    this.rootView = rootView;
    this.centeredChip = centeredChip;
    this.dummyContainerToUse = dummyContainerToUse;
    this.emptyTextView = emptyTextView;
    this.fabButton = fabButton;
    this.loadingProgressBar = loadingProgressBar;
    this.recyclerView = recyclerView;
    this.recyclerViewContainer = recyclerViewContainer;
    this.swipeView = swipeView;
  }

  @Override
  @NonNull
  public MySwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecyclerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so a given parent only supplies layout params. The addView
    // below attaches the root, and it throws NullPointerException if attachToParent is true with a
    // null parent.
    View root = inflater.inflate(R.layout.fragment_recycler, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecyclerBinding bind(@NonNull View rootView) {
    // id holds the id of the current lookup, and a null result breaks out with it unchanged.
    // Example: if recyclerView is absent, its id is reported even when recyclerViewContainer is
    // also absent, because that later lookup never runs.
    int id;
    missingId: {
      id = R.id.centeredChip;
      Chip centeredChip = ViewBindings.findChildViewById(rootView, id);
      if (centeredChip == null) {
        break missingId;
      }

      id = R.id.dummyContainerToUse;
      // The found view is cast to FrameLayout at this assignment, so a view with this id but
      // another class throws ClassCastException rather than the missing-view error.
      FrameLayout dummyContainerToUse = ViewBindings.findChildViewById(rootView, id);
      if (dummyContainerToUse == null) {
        break missingId;
      }

      id = R.id.emptyTextView;
      AppCompatTextView emptyTextView = ViewBindings.findChildViewById(rootView, id);
      if (emptyTextView == null) {
        break missingId;
      }

      id = R.id.fabButton;
      FloatingActionButton fabButton = ViewBindings.findChildViewById(rootView, id);
      if (fabButton == null) {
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
      ConstraintLayout recyclerViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewContainer == null) {
        break missingId;
      }

      // Taken by cast because findChildViewById never matches the root itself. Since this comes
      // after all seven lookups, a wrong root type surfaces as ClassCastException only when every
      // child was found.
      MySwipeRefreshLayout swipeView = (MySwipeRefreshLayout) rootView;

      return new FragmentRecyclerBinding((MySwipeRefreshLayout) rootView, centeredChip,
          dummyContainerToUse, emptyTextView, fabButton, loadingProgressBar, recyclerView,
          recyclerViewContainer, swipeView);
    }
    // getResourceName turns the failing id into a package:type/entry string for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
