/*
 * Wraps the view tree of the activity_main layout so that callers reach its views through typed
 * public fields instead of repeated id lookups. Both inflate overloads turn the layout into a view
 * tree and hand its root to bind. bind finds every required child by id, stops at the first one
 * that is absent, and otherwise passes all of them to the private constructor. The resulting
 * object only holds references: it keeps no other state and never changes the views it points at.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.lordeza.pioneer.R;
import com.lordeza.pioneer.custom_views.AutoResizeTextView;
import com.lordeza.pioneer.summary.CircleWithStroke;

/**
 * Instances come only from bind, called directly or through inflate, so every field below points
 * at a view that was present when the binding was made. The fields are final and are never
 * reassigned.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Root of the bound tree, exposed only through getRoot as the ViewBinding interface requires.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView: bind takes it from the root itself by a cast rather than by an id
   * lookup, so a change made through either reference affects the same view.
   */
  @NonNull
  public final ConstraintLayout activityMainContainer;

  @NonNull
  public final BottomNavigationView bottomNavigation;

  @NonNull
  public final ImageView bottomNavigationBorder;

  @NonNull
  public final CircleWithStroke circleOne;

  @NonNull
  public final CircleWithStroke circleOneOnEndImage2;

  @NonNull
  public final CircleWithStroke circleThree;

  @NonNull
  public final CircleWithStroke circleTwo;

  @NonNull
  public final CircleWithStroke circleTwoOnEndImage2;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final AppCompatImageView endImage1;

  @NonNull
  public final AppCompatImageView endImage2;

  @NonNull
  public final ConstraintLayout firstTitleText;

  @NonNull
  public final FrameLayout footpathProgressFrameLayout;

  @NonNull
  public final FrameLayout footpathProgressFrameLayout2;

  @NonNull
  public final AppCompatImageView footpathSyncIcon;

  @NonNull
  public final AppCompatImageView footpathSyncIcon2;

  /**
   * Bound from the resource id footpath_sync_progress; the id uses underscores where the field
   * uses camel case, so search the layout for the underscored name.
   */
  @NonNull
  public final CircularProgressView footpathSyncProgress;

  @NonNull
  public final CircularProgressView footpathSyncProgress2;

  @NonNull
  public final ProgressBar footpathSyncProgressIndeterminate;

  @NonNull
  public final ProgressBar footpathSyncProgressIndeterminate2;

  @NonNull
  public final FrameLayout fragmentLayout;

  @NonNull
  public final AppCompatTextView mainTitle;

  @NonNull
  public final AppCompatTextView miniSubTitle;

  @NonNull
  public final AppCompatTextView miniSubTitleSecondTitleText;

  @NonNull
  public final AppCompatTextView miniTitle;

  @NonNull
  public final ConstraintLayout miniTitleContainer;

  @NonNull
  public final AppCompatTextView miniTitleSecondTitleText;

  @NonNull
  public final ConstraintLayout secondTitleText;

  @NonNull
  public final AppCompatImageView startImage;

  @NonNull
  public final AppCompatImageView startSecondImage;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final View toolbarDivider;

  @NonNull
  public final ConstraintLayout warningBanner;

  @NonNull
  public final MaterialButton warningBannerButton;

  @NonNull
  public final AutoResizeTextView warningBannerText;

  /**
   * Only assigns the arguments to fields and does no lookups or checks of its own, so the non-null
   * guarantee on every field rests entirely on bind, its sole caller.
   */
  private ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout activityMainContainer, @NonNull BottomNavigationView bottomNavigation,
      @NonNull ImageView bottomNavigationBorder, @NonNull CircleWithStroke circleOne,
      @NonNull CircleWithStroke circleOneOnEndImage2, @NonNull CircleWithStroke circleThree,
      @NonNull CircleWithStroke circleTwo, @NonNull CircleWithStroke circleTwoOnEndImage2,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull AppCompatImageView endImage1,
      @NonNull AppCompatImageView endImage2, @NonNull ConstraintLayout firstTitleText,
      @NonNull FrameLayout footpathProgressFrameLayout,
      @NonNull FrameLayout footpathProgressFrameLayout2,
      @NonNull AppCompatImageView footpathSyncIcon, @NonNull AppCompatImageView footpathSyncIcon2,
      @NonNull CircularProgressView footpathSyncProgress,
      @NonNull CircularProgressView footpathSyncProgress2,
      @NonNull ProgressBar footpathSyncProgressIndeterminate,
      @NonNull ProgressBar footpathSyncProgressIndeterminate2,
      @NonNull FrameLayout fragmentLayout, @NonNull AppCompatTextView mainTitle,
      @NonNull AppCompatTextView miniSubTitle,
      @NonNull AppCompatTextView miniSubTitleSecondTitleText,
      @NonNull AppCompatTextView miniTitle, @NonNull ConstraintLayout miniTitleContainer,
      @NonNull AppCompatTextView miniTitleSecondTitleText,
      @NonNull ConstraintLayout secondTitleText, @NonNull AppCompatImageView startImage,
      @NonNull AppCompatImageView startSecondImage, @NonNull Toolbar toolbar,
      @NonNull View toolbarDivider, @NonNull ConstraintLayout warningBanner,
      @NonNull MaterialButton warningBannerButton, @NonNull AutoResizeTextView warningBannerText) {
    this.rootView = rootView;
    this.activityMainContainer = activityMainContainer;
    this.bottomNavigation = bottomNavigation;
    this.bottomNavigationBorder = bottomNavigationBorder;
    this.circleOne = circleOne;
    this.circleOneOnEndImage2 = circleOneOnEndImage2;
    this.circleThree = circleThree;
    this.circleTwo = circleTwo;
    this.circleTwoOnEndImage2 = circleTwoOnEndImage2;
    this.coordinatorLayout = coordinatorLayout;
    this.endImage1 = endImage1;
    this.endImage2 = endImage2;
    this.firstTitleText = firstTitleText;
    this.footpathProgressFrameLayout = footpathProgressFrameLayout;
    this.footpathProgressFrameLayout2 = footpathProgressFrameLayout2;
    this.footpathSyncIcon = footpathSyncIcon;
    this.footpathSyncIcon2 = footpathSyncIcon2;
    this.footpathSyncProgress = footpathSyncProgress;
    this.footpathSyncProgress2 = footpathSyncProgress2;
    this.footpathSyncProgressIndeterminate = footpathSyncProgressIndeterminate;
    this.footpathSyncProgressIndeterminate2 = footpathSyncProgressIndeterminate2;
    this.fragmentLayout = fragmentLayout;
    this.mainTitle = mainTitle;
    this.miniSubTitle = miniSubTitle;
    this.miniSubTitleSecondTitleText = miniSubTitleSecondTitleText;
    this.miniTitle = miniTitle;
    this.miniTitleContainer = miniTitleContainer;
    this.miniTitleSecondTitleText = miniTitleSecondTitleText;
    this.secondTitleText = secondTitleText;
    this.startImage = startImage;
    this.startSecondImage = startSecondImage;
    this.toolbar = toolbar;
    this.toolbarDivider = toolbarDivider;
    this.warningBanner = warningBanner;
    this.warningBannerButton = warningBannerButton;
    this.warningBannerText = warningBannerText;
  }

  /**
   * Returns the same root view on every call; it is the top of the tree that every other field
   * lives under.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout parameters from a container and is not
   * attached anywhere; the caller must place the returned root itself.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed to the inflater only so that it can build layout parameters for the root.
   * Attaching is done separately by addView, so parent must be non-null whenever attachToParent is
   * true.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so it returns the layout root itself rather
    // than the parent, which is the view bind needs.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Precondition: rootView must be a ConstraintLayout at the top of an activity_main tree, or the
   * cast below throws ClassCastException. On success every field is non-null. Otherwise a
   * NullPointerException names the first id, in the order of the checks below, that was not found.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id, which is reported in the exception below.
    int id;
    // The labelled block lets each failed lookup jump past the return straight to the error code,
    // with id still holding the id that was searched for. A full pass returns from inside the
    // block, so the lines after it run only after a break.
    missingId: {
      // The container is the root itself, taken by cast, because ViewBindings.findChildViewById
      // searches the root's descendants and not the root, so an id lookup here would not find it.
      ConstraintLayout activityMainContainer = (ConstraintLayout) rootView;

      // Each step sets id before its lookup so that a break carries the exact id that failed. For
      // example, if the toolbar were absent, id would equal R.id.toolbar at the break and the
      // message would name that resource.
      id = R.id.bottomNavigation;
      // findChildViewById returns a generic type, so a view that has this id but a different class
      // fails with ClassCastException at this assignment, not with the missing-view error.
      BottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      id = R.id.bottomNavigationBorder;
      ImageView bottomNavigationBorder = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigationBorder == null) {
        break missingId;
      }

      id = R.id.circleOne;
      CircleWithStroke circleOne = ViewBindings.findChildViewById(rootView, id);
      if (circleOne == null) {
        break missingId;
      }

      id = R.id.circleOneOnEndImage2;
      CircleWithStroke circleOneOnEndImage2 = ViewBindings.findChildViewById(rootView, id);
      if (circleOneOnEndImage2 == null) {
        break missingId;
      }

      id = R.id.circleThree;
      CircleWithStroke circleThree = ViewBindings.findChildViewById(rootView, id);
      if (circleThree == null) {
        break missingId;
      }

      id = R.id.circleTwo;
      CircleWithStroke circleTwo = ViewBindings.findChildViewById(rootView, id);
      if (circleTwo == null) {
        break missingId;
      }

      id = R.id.circleTwoOnEndImage2;
      CircleWithStroke circleTwoOnEndImage2 = ViewBindings.findChildViewById(rootView, id);
      if (circleTwoOnEndImage2 == null) {
        break missingId;
      }

      id = R.id.coordinatorLayout;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.endImage1;
      AppCompatImageView endImage1 = ViewBindings.findChildViewById(rootView, id);
      if (endImage1 == null) {
        break missingId;
      }

      id = R.id.endImage2;
      AppCompatImageView endImage2 = ViewBindings.findChildViewById(rootView, id);
      if (endImage2 == null) {
        break missingId;
      }

      id = R.id.firstTitleText;
      ConstraintLayout firstTitleText = ViewBindings.findChildViewById(rootView, id);
      if (firstTitleText == null) {
        break missingId;
      }

      id = R.id.footpathProgressFrameLayout;
      FrameLayout footpathProgressFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (footpathProgressFrameLayout == null) {
        break missingId;
      }

      id = R.id.footpathProgressFrameLayout2;
      FrameLayout footpathProgressFrameLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (footpathProgressFrameLayout2 == null) {
        break missingId;
      }

      id = R.id.footpathSyncIcon;
      AppCompatImageView footpathSyncIcon = ViewBindings.findChildViewById(rootView, id);
      if (footpathSyncIcon == null) {
        break missingId;
      }

      id = R.id.footpathSyncIcon2;
      AppCompatImageView footpathSyncIcon2 = ViewBindings.findChildViewById(rootView, id);
      if (footpathSyncIcon2 == null) {
        break missingId;
      }

      // Only this id name, not the camel-case field name, appears in the error message if this
      // view is missing.
      id = R.id.footpath_sync_progress;
      CircularProgressView footpathSyncProgress = ViewBindings.findChildViewById(rootView, id);
      if (footpathSyncProgress == null) {
        break missingId;
      }

      id = R.id.footpath_sync_progress2;
      CircularProgressView footpathSyncProgress2 = ViewBindings.findChildViewById(rootView, id);
      if (footpathSyncProgress2 == null) {
        break missingId;
      }

      id = R.id.footpathSyncProgressIndeterminate;
      ProgressBar footpathSyncProgressIndeterminate = ViewBindings.findChildViewById(rootView, id);
      if (footpathSyncProgressIndeterminate == null) {
        break missingId;
      }

      id = R.id.footpathSyncProgressIndeterminate2;
      ProgressBar footpathSyncProgressIndeterminate2 = ViewBindings.findChildViewById(rootView, id);
      if (footpathSyncProgressIndeterminate2 == null) {
        break missingId;
      }

      id = R.id.fragmentLayout;
      FrameLayout fragmentLayout = ViewBindings.findChildViewById(rootView, id);
      if (fragmentLayout == null) {
        break missingId;
      }

      id = R.id.mainTitle;
      AppCompatTextView mainTitle = ViewBindings.findChildViewById(rootView, id);
      if (mainTitle == null) {
        break missingId;
      }

      id = R.id.miniSubTitle;
      AppCompatTextView miniSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (miniSubTitle == null) {
        break missingId;
      }

      id = R.id.miniSubTitleSecondTitleText;
      AppCompatTextView miniSubTitleSecondTitleText = ViewBindings.findChildViewById(rootView, id);
      if (miniSubTitleSecondTitleText == null) {
        break missingId;
      }

      id = R.id.miniTitle;
      AppCompatTextView miniTitle = ViewBindings.findChildViewById(rootView, id);
      if (miniTitle == null) {
        break missingId;
      }

      id = R.id.miniTitleContainer;
      ConstraintLayout miniTitleContainer = ViewBindings.findChildViewById(rootView, id);
      if (miniTitleContainer == null) {
        break missingId;
      }

      id = R.id.miniTitleSecondTitleText;
      AppCompatTextView miniTitleSecondTitleText = ViewBindings.findChildViewById(rootView, id);
      if (miniTitleSecondTitleText == null) {
        break missingId;
      }

      id = R.id.secondTitleText;
      ConstraintLayout secondTitleText = ViewBindings.findChildViewById(rootView, id);
      if (secondTitleText == null) {
        break missingId;
      }

      id = R.id.startImage;
      AppCompatImageView startImage = ViewBindings.findChildViewById(rootView, id);
      if (startImage == null) {
        break missingId;
      }

      id = R.id.startSecondImage;
      AppCompatImageView startSecondImage = ViewBindings.findChildViewById(rootView, id);
      if (startSecondImage == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbarDivider;
      View toolbarDivider = ViewBindings.findChildViewById(rootView, id);
      if (toolbarDivider == null) {
        break missingId;
      }

      id = R.id.warningBanner;
      ConstraintLayout warningBanner = ViewBindings.findChildViewById(rootView, id);
      if (warningBanner == null) {
        break missingId;
      }

      id = R.id.warningBannerButton;
      MaterialButton warningBannerButton = ViewBindings.findChildViewById(rootView, id);
      if (warningBannerButton == null) {
        break missingId;
      }

      id = R.id.warningBannerText;
      AutoResizeTextView warningBannerText = ViewBindings.findChildViewById(rootView, id);
      if (warningBannerText == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The root is cast again for the rootView
      // parameter, so rootView and activityMainContainer receive the same object.
      return new ActivityMainBinding((ConstraintLayout) rootView, activityMainContainer,
          bottomNavigation, bottomNavigationBorder, circleOne, circleOneOnEndImage2, circleThree,
          circleTwo, circleTwoOnEndImage2, coordinatorLayout, endImage1, endImage2, firstTitleText,
          footpathProgressFrameLayout, footpathProgressFrameLayout2, footpathSyncIcon,
          footpathSyncIcon2, footpathSyncProgress, footpathSyncProgress2,
          footpathSyncProgressIndeterminate, footpathSyncProgressIndeterminate2, fragmentLayout,
          mainTitle, miniSubTitle, miniSubTitleSecondTitleText, miniTitle, miniTitleContainer,
          miniTitleSecondTitleText, secondTitleText, startImage, startSecondImage, toolbar,
          toolbarDivider, warningBanner, warningBannerButton, warningBannerText);
    }
    // getResourceName turns the numeric id into its full resource name, with package, type and
    // entry, so the message shows a readable name instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view is reported, so after one absent id is restored the next run may
    // stop at a later one.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
