/*
 * Gives typed access to the views of the run report screen, so callers use fields instead of
 * searching the view tree themselves. Control runs from inflate to bind to the private
 * constructor. inflate builds the tree from R.layout.fragment_run_report_new_design, bind looks up
 * each id in a fixed order, and the constructor stores what bind found. bind either returns an
 * instance with every field filled or throws, so no field of a constructed instance is null. Three
 * fields hold nested bindings for included layouts rather than views, and the root
 * CoordinatorLayout is reachable both through getRoot and through runReportCoordinatorLayout.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.slider.Slider;
import com.lordeza.pioneer.R;
import com.lordeza.pioneer.custom_views.LabeledProgressIndicatorView;
import com.lordeza.pioneer.custom_views.SpreadOutTextsContainer;

/**
 * All public fields are final and assigned once in the constructor, so an instance never changes
 * which views it points to after bind returns it.
 */
public final class FragmentRunReportNewDesignBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ConstraintLayout autoNameLayout;

  @NonNull
  public final AppCompatTextView autoNameSuggestion;

  @NonNull
  public final AppCompatTextView autoNameTitle;

  @NonNull
  public final AppCompatEditText editText;

  @NonNull
  public final SpreadOutTextsContainer feelHorizontalChoose;

  @NonNull
  public final AppCompatTextView feelTitleTitle;

  @NonNull
  public final AppCompatTextView miniSubTitle;

  @NonNull
  public final AppCompatTextView miniTitle;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final AppCompatTextView painDiscomfortEndButton;

  @NonNull
  public final AppCompatTextView painDiscomfortLevel;

  @NonNull
  public final RecyclerView painDiscomfortLocations;

  @NonNull
  public final AppCompatTextView painDiscomfortTitle;

  @NonNull
  public final Slider perceivedEffortSlider;

  @NonNull
  public final AppCompatTextView perceivedEffortTitle;

  @NonNull
  public final AppCompatTextView perceivedEffortValue;

  @NonNull
  public final ConstraintLayout predictedRunTypeCardView;

  @NonNull
  public final AppCompatTextView predictedRunTypeDescription;

  @NonNull
  public final MaterialCardView predictedRunTypeNoButton;

  @NonNull
  public final AppCompatTextView predictedRunTypeTitle;

  @NonNull
  public final MaterialCardView predictedRunTypeYesButton;

  @NonNull
  public final LabeledProgressIndicatorView progressIndicatorView;

  @NonNull
  public final AppCompatImageView resetTitle;

  @NonNull
  public final ConstraintLayout runReportConstraintLayout;

  /**
   * Holds the same object as rootView, because bind passes the cast root for both constructor
   * arguments instead of looking this view up.
   */
  @NonNull
  public final CoordinatorLayout runReportCoordinatorLayout;

  @NonNull
  public final Toolbar runReportToolbar;

  /**
   * Holds a nested binding rather than a View, and surfaceHorizontalChoose and tagsChoose below do
   * the same; to reach the widgets inside that included layout, go through this object's own
   * fields.
   */
  @NonNull
  public final ItemReportHorizontalChooseNewDesignBinding runTypeHorizontalChoose;

  @NonNull
  public final AppCompatTextView shoeEndButton;

  @NonNull
  public final ConstraintLayout shoeHorizontalChoose;

  @NonNull
  public final AppCompatTextView shoeTitle;

  @NonNull
  public final ItemReportHorizontalChooseNewDesignBinding surfaceHorizontalChoose;

  @NonNull
  public final ItemReportHorizontalChooseNewDesignBinding tagsChoose;

  @NonNull
  public final MaterialCardView titleInputItem;

  @NonNull
  public final AppCompatTextView totalDistance;

  /**
   * Only bind calls this constructor, with arguments in the same order as the parameters. Many
   * parameters share the type AppCompatTextView, so swapping two of them when editing would still
   * compile but would wire the wrong view to a field.
   */
  private FragmentRunReportNewDesignBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ConstraintLayout autoNameLayout, @NonNull AppCompatTextView autoNameSuggestion,
      @NonNull AppCompatTextView autoNameTitle, @NonNull AppCompatEditText editText,
      @NonNull SpreadOutTextsContainer feelHorizontalChoose,
      @NonNull AppCompatTextView feelTitleTitle, @NonNull AppCompatTextView miniSubTitle,
      @NonNull AppCompatTextView miniTitle, @NonNull NestedScrollView nestedScrollView,
      @NonNull AppCompatTextView painDiscomfortEndButton,
      @NonNull AppCompatTextView painDiscomfortLevel,
      @NonNull RecyclerView painDiscomfortLocations, @NonNull AppCompatTextView painDiscomfortTitle,
      @NonNull Slider perceivedEffortSlider, @NonNull AppCompatTextView perceivedEffortTitle,
      @NonNull AppCompatTextView perceivedEffortValue,
      @NonNull ConstraintLayout predictedRunTypeCardView,
      @NonNull AppCompatTextView predictedRunTypeDescription,
      @NonNull MaterialCardView predictedRunTypeNoButton,
      @NonNull AppCompatTextView predictedRunTypeTitle,
      @NonNull MaterialCardView predictedRunTypeYesButton,
      @NonNull LabeledProgressIndicatorView progressIndicatorView,
      @NonNull AppCompatImageView resetTitle,
      @NonNull ConstraintLayout runReportConstraintLayout,
      @NonNull CoordinatorLayout runReportCoordinatorLayout, @NonNull Toolbar runReportToolbar,
      @NonNull ItemReportHorizontalChooseNewDesignBinding runTypeHorizontalChoose,
      @NonNull AppCompatTextView shoeEndButton, @NonNull ConstraintLayout shoeHorizontalChoose,
      @NonNull AppCompatTextView shoeTitle,
      @NonNull ItemReportHorizontalChooseNewDesignBinding surfaceHorizontalChoose,
      @NonNull ItemReportHorizontalChooseNewDesignBinding tagsChoose,
      @NonNull MaterialCardView titleInputItem, @NonNull AppCompatTextView totalDistance) {
    this.rootView = rootView;
    this.autoNameLayout = autoNameLayout;
    this.autoNameSuggestion = autoNameSuggestion;
    this.autoNameTitle = autoNameTitle;
    this.editText = editText;
    this.feelHorizontalChoose = feelHorizontalChoose;
    this.feelTitleTitle = feelTitleTitle;
    this.miniSubTitle = miniSubTitle;
    this.miniTitle = miniTitle;
    this.nestedScrollView = nestedScrollView;
    this.painDiscomfortEndButton = painDiscomfortEndButton;
    this.painDiscomfortLevel = painDiscomfortLevel;
    this.painDiscomfortLocations = painDiscomfortLocations;
    this.painDiscomfortTitle = painDiscomfortTitle;
    this.perceivedEffortSlider = perceivedEffortSlider;
    this.perceivedEffortTitle = perceivedEffortTitle;
    this.perceivedEffortValue = perceivedEffortValue;
    this.predictedRunTypeCardView = predictedRunTypeCardView;
    this.predictedRunTypeDescription = predictedRunTypeDescription;
    this.predictedRunTypeNoButton = predictedRunTypeNoButton;
    this.predictedRunTypeTitle = predictedRunTypeTitle;
    this.predictedRunTypeYesButton = predictedRunTypeYesButton;
    this.progressIndicatorView = progressIndicatorView;
    this.resetTitle = resetTitle;
    this.runReportConstraintLayout = runReportConstraintLayout;
    this.runReportCoordinatorLayout = runReportCoordinatorLayout;
    this.runReportToolbar = runReportToolbar;
    this.runTypeHorizontalChoose = runTypeHorizontalChoose;
    this.shoeEndButton = shoeEndButton;
    this.shoeHorizontalChoose = shoeHorizontalChoose;
    this.shoeTitle = shoeTitle;
    this.surfaceHorizontalChoose = surfaceHorizontalChoose;
    this.tagsChoose = tagsChoose;
    this.titleInputItem = titleInputItem;
    this.totalDistance = totalDistance;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // Returns the view that was handed to bind, which is the top of the inflated tree.
    return rootView;
  }

  @NonNull
  public static FragmentRunReportNewDesignBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflater has no container to build layout params from, and the
    // root's own layout_* attributes are not applied until something adds it to a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRunReportNewDesignBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, even when the caller asks to attach, because with
    // true LayoutInflater returns the parent instead of the inflated root. The parent still
    // supplies layout params here.
    View root = inflater.inflate(R.layout.fragment_run_report_new_design, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the root has been attached, so if a required view is missing the exception
    // leaves the root already added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentRunReportNewDesignBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // The happy path returns from inside this block, so the code after it runs only after a break.
    // Each step sets id before its lookup, so a break leaves id on the view that failed. For
    // example, if autoNameLayout is found but autoNameSuggestion is not, id equals
    // R.id.autoNameSuggestion when the block is left.
    missingId: {
      id = R.id.autoNameLayout;
      // findChildViewById returns null when no view below the root has the id, which sends control
      // to the error path. A view that has the id but is a different widget class throws
      // ClassCastException on assignment instead.
      ConstraintLayout autoNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (autoNameLayout == null) {
        break missingId;
      }

      id = R.id.autoNameSuggestion;
      AppCompatTextView autoNameSuggestion = ViewBindings.findChildViewById(rootView, id);
      if (autoNameSuggestion == null) {
        break missingId;
      }

      id = R.id.autoNameTitle;
      AppCompatTextView autoNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (autoNameTitle == null) {
        break missingId;
      }

      id = R.id.editText;
      AppCompatEditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.feelHorizontalChoose;
      SpreadOutTextsContainer feelHorizontalChoose = ViewBindings.findChildViewById(rootView, id);
      if (feelHorizontalChoose == null) {
        break missingId;
      }

      id = R.id.feelTitleTitle;
      AppCompatTextView feelTitleTitle = ViewBindings.findChildViewById(rootView, id);
      if (feelTitleTitle == null) {
        break missingId;
      }

      id = R.id.miniSubTitle;
      AppCompatTextView miniSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (miniSubTitle == null) {
        break missingId;
      }

      id = R.id.miniTitle;
      AppCompatTextView miniTitle = ViewBindings.findChildViewById(rootView, id);
      if (miniTitle == null) {
        break missingId;
      }

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.painDiscomfortEndButton;
      AppCompatTextView painDiscomfortEndButton = ViewBindings.findChildViewById(rootView, id);
      if (painDiscomfortEndButton == null) {
        break missingId;
      }

      id = R.id.painDiscomfortLevel;
      AppCompatTextView painDiscomfortLevel = ViewBindings.findChildViewById(rootView, id);
      if (painDiscomfortLevel == null) {
        break missingId;
      }

      id = R.id.painDiscomfortLocations;
      RecyclerView painDiscomfortLocations = ViewBindings.findChildViewById(rootView, id);
      if (painDiscomfortLocations == null) {
        break missingId;
      }

      id = R.id.painDiscomfortTitle;
      AppCompatTextView painDiscomfortTitle = ViewBindings.findChildViewById(rootView, id);
      if (painDiscomfortTitle == null) {
        break missingId;
      }

      id = R.id.perceivedEffortSlider;
      Slider perceivedEffortSlider = ViewBindings.findChildViewById(rootView, id);
      if (perceivedEffortSlider == null) {
        break missingId;
      }

      id = R.id.perceivedEffortTitle;
      AppCompatTextView perceivedEffortTitle = ViewBindings.findChildViewById(rootView, id);
      if (perceivedEffortTitle == null) {
        break missingId;
      }

      id = R.id.perceivedEffortValue;
      AppCompatTextView perceivedEffortValue = ViewBindings.findChildViewById(rootView, id);
      if (perceivedEffortValue == null) {
        break missingId;
      }

      id = R.id.predictedRunTypeCardView;
      ConstraintLayout predictedRunTypeCardView = ViewBindings.findChildViewById(rootView, id);
      if (predictedRunTypeCardView == null) {
        break missingId;
      }

      id = R.id.predictedRunTypeDescription;
      AppCompatTextView predictedRunTypeDescription = ViewBindings.findChildViewById(rootView, id);
      if (predictedRunTypeDescription == null) {
        break missingId;
      }

      id = R.id.predictedRunTypeNoButton;
      MaterialCardView predictedRunTypeNoButton = ViewBindings.findChildViewById(rootView, id);
      if (predictedRunTypeNoButton == null) {
        break missingId;
      }

      id = R.id.predictedRunTypeTitle;
      AppCompatTextView predictedRunTypeTitle = ViewBindings.findChildViewById(rootView, id);
      if (predictedRunTypeTitle == null) {
        break missingId;
      }

      id = R.id.predictedRunTypeYesButton;
      MaterialCardView predictedRunTypeYesButton = ViewBindings.findChildViewById(rootView, id);
      if (predictedRunTypeYesButton == null) {
        break missingId;
      }

      id = R.id.progressIndicatorView;
      LabeledProgressIndicatorView progressIndicatorView = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicatorView == null) {
        break missingId;
      }

      id = R.id.resetTitle;
      AppCompatImageView resetTitle = ViewBindings.findChildViewById(rootView, id);
      if (resetTitle == null) {
        break missingId;
      }

      id = R.id.runReportConstraintLayout;
      ConstraintLayout runReportConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (runReportConstraintLayout == null) {
        break missingId;
      }

      // Taken from the root by a cast rather than looked up, since findChildViewById searches
      // below the root. This step cannot take the missing-view path and does not change id.
      CoordinatorLayout runReportCoordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.runReportToolbar;
      Toolbar runReportToolbar = ViewBindings.findChildViewById(rootView, id);
      if (runReportToolbar == null) {
        break missingId;
      }

      id = R.id.runTypeHorizontalChoose;
      // Looked up as a plain View because the type of the included layout's root belongs to the
      // nested binding, which the next line builds from it.
      View runTypeHorizontalChoose = ViewBindings.findChildViewById(rootView, id);
      if (runTypeHorizontalChoose == null) {
        break missingId;
      }
      // Any exception thrown by the nested bind passes straight out of this method and skips the
      // missing-id message at the end.
      ItemReportHorizontalChooseNewDesignBinding binding_runTypeHorizontalChoose = ItemReportHorizontalChooseNewDesignBinding.bind(runTypeHorizontalChoose);

      id = R.id.shoeEndButton;
      AppCompatTextView shoeEndButton = ViewBindings.findChildViewById(rootView, id);
      if (shoeEndButton == null) {
        break missingId;
      }

      id = R.id.shoeHorizontalChoose;
      ConstraintLayout shoeHorizontalChoose = ViewBindings.findChildViewById(rootView, id);
      if (shoeHorizontalChoose == null) {
        break missingId;
      }

      id = R.id.shoeTitle;
      AppCompatTextView shoeTitle = ViewBindings.findChildViewById(rootView, id);
      if (shoeTitle == null) {
        break missingId;
      }

      id = R.id.surfaceHorizontalChoose;
      View surfaceHorizontalChoose = ViewBindings.findChildViewById(rootView, id);
      if (surfaceHorizontalChoose == null) {
        break missingId;
      }
      ItemReportHorizontalChooseNewDesignBinding binding_surfaceHorizontalChoose = ItemReportHorizontalChooseNewDesignBinding.bind(surfaceHorizontalChoose);

      id = R.id.tagsChoose;
      View tagsChoose = ViewBindings.findChildViewById(rootView, id);
      if (tagsChoose == null) {
        break missingId;
      }
      ItemReportHorizontalChooseNewDesignBinding binding_tagsChoose = ItemReportHorizontalChooseNewDesignBinding.bind(tagsChoose);

      id = R.id.titleInputItem;
      MaterialCardView titleInputItem = ViewBindings.findChildViewById(rootView, id);
      if (titleInputItem == null) {
        break missingId;
      }

      id = R.id.totalDistance;
      AppCompatTextView totalDistance = ViewBindings.findChildViewById(rootView, id);
      if (totalDistance == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The root is cast a second time here, so getRoot
      // and runReportCoordinatorLayout return one object.
      return new FragmentRunReportNewDesignBinding((CoordinatorLayout) rootView, autoNameLayout,
          autoNameSuggestion, autoNameTitle, editText, feelHorizontalChoose, feelTitleTitle,
          miniSubTitle, miniTitle, nestedScrollView, painDiscomfortEndButton, painDiscomfortLevel,
          painDiscomfortLocations, painDiscomfortTitle, perceivedEffortSlider, perceivedEffortTitle,
          perceivedEffortValue, predictedRunTypeCardView, predictedRunTypeDescription,
          predictedRunTypeNoButton, predictedRunTypeTitle, predictedRunTypeYesButton,
          progressIndicatorView, resetTitle, runReportConstraintLayout, runReportCoordinatorLayout,
          runReportToolbar, binding_runTypeHorizontalChoose, shoeEndButton, shoeHorizontalChoose,
          shoeTitle, binding_surfaceHorizontalChoose, binding_tagsChoose, titleInputItem,
          totalDistance);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry form, so a missing shoeTitle yields a message ending in id/shoeTitle.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view in lookup order is reported, even when several are absent. The
    // exception is unchecked, so neither bind nor inflate declares it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
