/*
 * Wraps an inflated swap-workout screen layout, holding typed references to its buttons, titles,
 * two RecyclerViews, a dots pager indicator and a loading overlay. Callers either inflate the
 * layout through one of the two inflate overloads or pass an already inflated root to bind, and
 * both routes end in bind. bind resolves each required child by ID in a fixed order and builds the
 * object only when every one is present; otherwise it throws, naming the first absent ID. The
 * resulting fields are final and are set once by the private constructor.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lordeza.pioneer.R;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

public final class SwapRecommendedWorkoutWithScheduledWorkoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView continueButton;

  @NonNull
  public final TextView continueButtonText;

  @NonNull
  public final AppCompatImageView exitButtonImage;

  @NonNull
  public final AppCompatTextView firstRecyclerTitle;

  /**
   * Not a separate child: bind fills this with the root view itself, so it and getRoot() return
   * the same ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout flowInnerContainer;

  @NonNull
  public final FrameLayout loadingProgressBar;

  @NonNull
  public final ScrollingPagerIndicator scheduledWorkoutsDotsIndicator;

  @NonNull
  public final AppCompatTextView secondRecyclerTitle;

  @NonNull
  public final RecyclerView secondRecyclerView;

  @NonNull
  public final AppCompatTextView secondaryButtonText;

  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final RecyclerView workoutRecycler;

  /**
   * Only bind calls this constructor, after it has checked every view for null, so the fields
   * never hold null.
   */
  private SwapRecommendedWorkoutWithScheduledWorkoutBinding(
      @NonNull ConstraintLayout rootView, @NonNull MaterialCardView continueButton,
      @NonNull TextView continueButtonText, @NonNull AppCompatImageView exitButtonImage,
      @NonNull AppCompatTextView firstRecyclerTitle,
      @NonNull ConstraintLayout flowInnerContainer, @NonNull FrameLayout loadingProgressBar,
      @NonNull ScrollingPagerIndicator scheduledWorkoutsDotsIndicator,
      @NonNull AppCompatTextView secondRecyclerTitle, @NonNull RecyclerView secondRecyclerView,
      @NonNull AppCompatTextView secondaryButtonText, @NonNull AppCompatTextView title,
      @NonNull RecyclerView workoutRecycler) {
    this.rootView = rootView;
    this.continueButton = continueButton;
    this.continueButtonText = continueButtonText;
    this.exitButtonImage = exitButtonImage;
    this.firstRecyclerTitle = firstRecyclerTitle;
    this.flowInnerContainer = flowInnerContainer;
    this.loadingProgressBar = loadingProgressBar;
    this.scheduledWorkoutsDotsIndicator = scheduledWorkoutsDotsIndicator;
    this.secondRecyclerTitle = secondRecyclerTitle;
    this.secondRecyclerView = secondRecyclerView;
    this.secondaryButtonText = secondaryButtonText;
    this.title = title;
    this.workoutRecycler = workoutRecycler;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SwapRecommendedWorkoutWithScheduledWorkoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Passing a null parent means the root's layout parameters from the XML are not resolved
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SwapRecommendedWorkoutWithScheduledWorkoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout's own root rather than
    // parent; attaching is done by hand below when asked.
    View root = inflater.inflate(R.layout.swap_recommended_workout_with_scheduled_workout, parent, false);
    if (attachToParent) {
      // Only reached when attachToParent is true, so parent has to be non-null in that case.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwapRecommendedWorkoutWithScheduledWorkoutBinding bind(@NonNull View rootView) {
    // id is assigned before each lookup so that, after a break, it still holds the ID that failed
    // and the error below can name it.
    int id;
    missingId: {
      // Views are checked in this order, and the first one found missing stops the search; e.g. if
      // both title and workoutRecycler were absent, only title would be reported.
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

      id = R.id.firstRecyclerTitle;
      AppCompatTextView firstRecyclerTitle = ViewBindings.findChildViewById(rootView, id);
      if (firstRecyclerTitle == null) {
        break missingId;
      }

      // The root is taken directly rather than looked up, since findChildViewById searches the
      // root's descendants and not the root itself; a root that is not a ConstraintLayout fails
      // here with ClassCastException.
      ConstraintLayout flowInnerContainer = (ConstraintLayout) rootView;

      id = R.id.loadingProgressBar;
      FrameLayout loadingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgressBar == null) {
        break missingId;
      }

      id = R.id.scheduledWorkoutsDotsIndicator;
      ScrollingPagerIndicator scheduledWorkoutsDotsIndicator = ViewBindings.findChildViewById(rootView, id);
      if (scheduledWorkoutsDotsIndicator == null) {
        break missingId;
      }

      id = R.id.secondRecyclerTitle;
      AppCompatTextView secondRecyclerTitle = ViewBindings.findChildViewById(rootView, id);
      if (secondRecyclerTitle == null) {
        break missingId;
      }

      id = R.id.secondRecyclerView;
      RecyclerView secondRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (secondRecyclerView == null) {
        break missingId;
      }

      id = R.id.secondaryButtonText;
      AppCompatTextView secondaryButtonText = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButtonText == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.workoutRecycler;
      RecyclerView workoutRecycler = ViewBindings.findChildViewById(rootView, id);
      if (workoutRecycler == null) {
        break missingId;
      }

      // Reached only when every lookup above returned a view.
      return new SwapRecommendedWorkoutWithScheduledWorkoutBinding((ConstraintLayout) rootView,
          continueButton, continueButtonText, exitButtonImage, firstRecyclerTitle,
          flowInnerContainer, loadingProgressBar, scheduledWorkoutsDotsIndicator,
          secondRecyclerTitle, secondRecyclerView, secondaryButtonText, title, workoutRecycler);
    }
    // getResourceName turns the numeric ID into package:type/name form, e.g.
    // com.lordeza.pioneer:id/title, which is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
