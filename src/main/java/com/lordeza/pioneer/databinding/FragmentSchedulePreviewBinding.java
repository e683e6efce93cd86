/*
 * Gives typed access to the views of the schedule preview screen, whose root is a
 * NestedScrollView. inflate builds the tree from R.layout.fragment_schedule_preview and hands it
 * to bind. bind looks up each child id in turn and passes the results to the private constructor,
 * or throws naming the first id it could not find. tpNestedScrollView is not looked up: it is the
 * root itself, so it holds the same object that getRoot returns.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.textfield.TextInputEditText;
import com.lordeza.pioneer.R;
import com.lordeza.pioneer.custom_views.TextInputLayoutRightAlignedError;

/**
 * Every public field is final and non-null once bind has returned an instance.
 */
public final class FragmentSchedulePreviewBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final AppCompatTextView bottomEnd;

  @NonNull
  public final AppCompatTextView bottomTextView;

  @NonNull
  public final ConstraintLayout builderHeader;

  /**
   * Typed as a plain View, so bind accepts any widget class carrying this id without a cast
   * failure.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextInputLayoutRightAlignedError inputLayout;

  @NonNull
  public final RecyclerView pagerTitle;

  @NonNull
  public final TextInputEditText stringInput;

  @NonNull
  public final FrameLayout topTitleContainer;

  /**
   * Refers to the same NestedScrollView as rootView, since bind passes the cast root for both.
   */
  @NonNull
  public final NestedScrollView tpNestedScrollView;

  @NonNull
  public final ViewPager2 tpViewPager;

  /**
   * Called only from bind, with arguments in parameter order. bottomEnd and bottomTextView share a
   * type, so swapping them would compile silently.
   */
  private FragmentSchedulePreviewBinding(@NonNull NestedScrollView rootView,
      @NonNull AppCompatTextView bottomEnd, @NonNull AppCompatTextView bottomTextView,
      @NonNull ConstraintLayout builderHeader, @NonNull View divider,
      @NonNull TextInputLayoutRightAlignedError inputLayout, @NonNull RecyclerView pagerTitle,
      @NonNull TextInputEditText stringInput, @NonNull FrameLayout topTitleContainer,
      @NonNull NestedScrollView tpNestedScrollView, @NonNull ViewPager2 tpViewPager) {
    this.rootView = rootView;
    this.bottomEnd = bottomEnd;
    this.bottomTextView = bottomTextView;
    this.builderHeader = builderHeader;
    this.divider = divider;
    this.inputLayout = inputLayout;
    this.pagerTitle = pagerTitle;
    this.stringInput = stringInput;
    this.topTitleContainer = topTitleContainer;
    this.tpNestedScrollView = tpNestedScrollView;
    this.tpViewPager = tpViewPager;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSchedulePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSchedulePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the returned view is the layout root rather than the
    // parent, then attaches by hand. This requires a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_schedule_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSchedulePreviewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Each lookup sets id before searching, so a break out of this block leaves id on the first
    // view not found, and the code after the block runs only then.
    missingId: {
      id = R.id.bottomEnd;
      AppCompatTextView bottomEnd = ViewBindings.findChildViewById(rootView, id);
      if (bottomEnd == null) {
        break missingId;
      }

      id = R.id.bottomTextView;
      AppCompatTextView bottomTextView = ViewBindings.findChildViewById(rootView, id);
      if (bottomTextView == null) {
        break missingId;
      }

      id = R.id.builderHeader;
      ConstraintLayout builderHeader = ViewBindings.findChildViewById(rootView, id);
      if (builderHeader == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.inputLayout;
      TextInputLayoutRightAlignedError inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      id = R.id.pagerTitle;
      RecyclerView pagerTitle = ViewBindings.findChildViewById(rootView, id);
      if (pagerTitle == null) {
        break missingId;
      }

      id = R.id.stringInput;
      TextInputEditText stringInput = ViewBindings.findChildViewById(rootView, id);
      if (stringInput == null) {
        break missingId;
      }

      id = R.id.topTitleContainer;
      FrameLayout topTitleContainer = ViewBindings.findChildViewById(rootView, id);
      if (topTitleContainer == null) {
        break missingId;
      }

      // The root is cast instead of searched for, so this step never takes the missing-view path.
      // A root that is not a NestedScrollView throws ClassCastException here.
      NestedScrollView tpNestedScrollView = (NestedScrollView) rootView;

      id = R.id.tpViewPager;
      ViewPager2 tpViewPager = ViewBindings.findChildViewById(rootView, id);
      if (tpViewPager == null) {
        break missingId;
      }

      // Reached only when all lookups succeed. Both rootView and tpNestedScrollView receive the
      // cast root.
      return new FragmentSchedulePreviewBinding((NestedScrollView) rootView, bottomEnd,
          bottomTextView, builderHeader, divider, inputLayout, pagerTitle, stringInput,
          topTitleContainer, tpNestedScrollView, tpViewPager);
    }
    // getResourceName turns the numeric id left by the break into its package:type/entry name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
