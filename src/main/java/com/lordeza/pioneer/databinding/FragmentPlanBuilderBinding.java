/*
 * Binds the views of the plan builder layout to typed fields. Inflate turns the layout resource
 * into a view tree and passes it to bind. Bind looks up 26 child views by id and uses the root
 * LinearLayout itself as planContainerLayout. Lookups run in a fixed order and stop at the first
 * absent id, which bind reports by resource name in a NullPointerException. A binding object
 * therefore exists only when every view was found, and callers read the public final fields and
 * getRoot for the tree's top view.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.lordeza.chart.bar.LordezaBarChart;
import com.lordeza.pioneer.R;
import com.lordeza.pioneer.custom_views.ExpandableTextView;
import com.lordeza.pioneer.custom_views.TextInputLayoutRightAlignedError;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

/**
 * A view binding class.
 */
public final class FragmentPlanBuilderBinding implements ViewBinding {
/**
 * The top of the inflated tree. The same object is also exposed as planContainerLayout, since bind
 * passes the root cast to LinearLayout for both.
 */
@NonNull
private final LinearLayout rootView;

@NonNull
public final AppCompatTextView bottomEnd;

@NonNull
public final AppCompatTextView bottomTextView;

@NonNull
public final ConstraintLayout builderHeader;

@NonNull
public final View divider;

@NonNull
public final ScrollingPagerIndicator dotsIndicator;

@NonNull
public final AppCompatTextView editAddDescription;

@NonNull
public final AppCompatImageView endPhaseArrow;

@NonNull
public final TextInputLayoutRightAlignedError inputLayout;

@NonNull
public final ProgressBar loadingProgressBar;

@NonNull
public final AppCompatTextView phaseNameTextView;

@NonNull
public final ViewPager2 phaseViewPager;

@NonNull
public final RecyclerView phasesRecyclerView;

@NonNull
public final AppBarLayout planBuilderAppBar;

@NonNull
public final NestedScrollView planBuilderNestedScroll;

/**
 * Not looked up by id: bind assigns the root view itself here, so this field and getRoot() refer
 * to one LinearLayout.
 */
@NonNull
public final LinearLayout planContainerLayout;

@NonNull
public final AppCompatTextView planDescriptionTitle;

@NonNull
public final AppCompatTextView planOverviewText;

@NonNull
public final RecyclerView recyclerView;

@NonNull
public final ConstraintLayout recyclerViewContainer;

@NonNull
public final AppCompatTextView saveTextView;

@NonNull
public final AppCompatImageView startPhaseArrow;

@NonNull
public final TextInputEditText stringInput;

@NonNull
public final LordezaBarChart lordezaToolbarChart;

@NonNull
public final AppCompatTextView titleText;

@NonNull
public final FrameLayout topTitleContainer;

@NonNull
public final Toolbar trainingPlanBuilderToolbar;

@NonNull
public final ExpandableTextView trainingPlanDescription;

/**
 * Private, so instances come only from bind, which calls this after all 26 lookups have succeeded.
 * Each argument is therefore non-null, and the fields are never reassigned afterwards.
 */
private FragmentPlanBuilderBinding(@NonNull LinearLayout rootView,
    @NonNull AppCompatTextView bottomEnd, @NonNull AppCompatTextView bottomTextView,
    @NonNull ConstraintLayout builderHeader, @NonNull View divider,
    @NonNull ScrollingPagerIndicator dotsIndicator,
    @NonNull AppCompatTextView editAddDescription, @NonNull AppCompatImageView endPhaseArrow,
    @NonNull TextInputLayoutRightAlignedError inputLayout, @NonNull ProgressBar loadingProgressBar,
    @NonNull AppCompatTextView phaseNameTextView, @NonNull ViewPager2 phaseViewPager,
    @NonNull RecyclerView phasesRecyclerView, @NonNull AppBarLayout planBuilderAppBar,
    @NonNull NestedScrollView planBuilderNestedScroll, @NonNull LinearLayout planContainerLayout,
    @NonNull AppCompatTextView planDescriptionTitle, @NonNull AppCompatTextView planOverviewText,
    @NonNull RecyclerView recyclerView, @NonNull ConstraintLayout recyclerViewContainer,
    @NonNull AppCompatTextView saveTextView, @NonNull AppCompatImageView startPhaseArrow,
    @NonNull TextInputEditText stringInput, @NonNull LordezaBarChart lordezaToolbarChart,
    @NonNull AppCompatTextView titleText, @NonNull FrameLayout topTitleContainer,
    @NonNull Toolbar trainingPlanBuilderToolbar,
    @NonNull ExpandableTextView trainingPlanDescription) {
  this.rootView = rootView;
  this.bottomEnd = bottomEnd;
  this.bottomTextView = bottomTextView;
  this.builderHeader = builderHeader;
  this.divider = divider;
  this.dotsIndicator = dotsIndicator;
  this.editAddDescription = editAddDescription;
  this.endPhaseArrow = endPhaseArrow;
  this.inputLayout = inputLayout;
  this.loadingProgressBar = loadingProgressBar;
  this.phaseNameTextView = phaseNameTextView;
  this.phaseViewPager = phaseViewPager;
  this.phasesRecyclerView = phasesRecyclerView;
  this.planBuilderAppBar = planBuilderAppBar;
  this.planBuilderNestedScroll = planBuilderNestedScroll;
  this.planContainerLayout = planContainerLayout;
  this.planDescriptionTitle = planDescriptionTitle;
  this.planOverviewText = planOverviewText;
  this.recyclerView = recyclerView;
  this.recyclerViewContainer = recyclerViewContainer;
  this.saveTextView = saveTextView;
  this.startPhaseArrow = startPhaseArrow;
  this.stringInput = stringInput;
  this.lordezaToolbarChart = lordezaToolbarChart;
  this.titleText = titleText;
  this.topTitleContainer = topTitleContainer;
  this.trainingPlanBuilderToolbar = trainingPlanBuilderToolbar;
  this.trainingPlanDescription = trainingPlanDescription;
}

/**
 * Returns the view that bind received, cast to LinearLayout, with no further lookup.
 */
@Override
@NonNull
public LinearLayout getRoot() {
  return rootView;
}

@NonNull
public static FragmentPlanBuilderBinding inflate(@NonNull LayoutInflater inflater) {
  // Inflates with no parent and without attaching, so LayoutInflater has no parent from which to
  // build layout params for the root's XML layout attributes.
  return inflate(inflater, null, false);
}

@NonNull
public static FragmentPlanBuilderBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // Passing parent while forcing attachToRoot to false lets the parent build layout params from
  // the XML without adding the view yet. Adding happens below only when requested.
  View root = inflater.inflate(R.layout.fragment_plan_builder, parent, false);
  if (attachToParent) {
    // Precondition: parent must be non-null whenever attachToParent is true, or this call throws a
    // NullPointerException before any binding is made.
    parent.addView(root);
  }
  // Binding runs after attaching, so a layout that lacks an id throws only after its view is
  // already in parent.
  return bind(root);
}

/**
 * Any view tree works if its root is a LinearLayout and it holds all 26 ids below that root.
 * Otherwise this throws instead of returning a partial binding.
 */
@NonNull
public static FragmentPlanBuilderBinding bind(@NonNull View rootView) {
  // Each lookup records its id so a missing view can be reported after the block.
  int id;
  // Labeled block: any failed lookup breaks out to the error path below, with id still holding the
  // failing resource id. Only completing every lookup reaches the return inside.
  missingId: {
    // Lookups follow the field order, so when several views are missing only the first in this
    // order is reported. For example, with both bottomEnd and divider absent, the message names
    // bottomEnd.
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

    id = R.id.dotsIndicator;
    ScrollingPagerIndicator dotsIndicator = ViewBindings.findChildViewById(rootView, id);
    if (dotsIndicator == null) {
      break missingId;
    }

    id = R.id.editAddDescription;
    AppCompatTextView editAddDescription = ViewBindings.findChildViewById(rootView, id);
    if (editAddDescription == null) {
      break missingId;
    }

    id = R.id.endPhaseArrow;
    AppCompatImageView endPhaseArrow = ViewBindings.findChildViewById(rootView, id);
    if (endPhaseArrow == null) {
      break missingId;
    }

    id = R.id.inputLayout;
    TextInputLayoutRightAlignedError inputLayout = ViewBindings.findChildViewById(rootView, id);
    if (inputLayout == null) {
      break missingId;
    }

    id = R.id.loadingProgressBar;
    ProgressBar loadingProgressBar = ViewBindings.findChildViewById(rootView, id);
    if (loadingProgressBar == null) {
      break missingId;
    }

    id = R.id.phaseNameTextView;
    AppCompatTextView phaseNameTextView = ViewBindings.findChildViewById(rootView, id);
    if (phaseNameTextView == null) {
      break missingId;
    }

    id = R.id.phaseViewPager;
    ViewPager2 phaseViewPager = ViewBindings.findChildViewById(rootView, id);
    if (phaseViewPager == null) {
      break missingId;
    }

    id = R.id.phasesRecyclerView;
    RecyclerView phasesRecyclerView = ViewBindings.findChildViewById(rootView, id);
    if (phasesRecyclerView == null) {
      break missingId;
    }

    id = R.id.planBuilderAppBar;
    AppBarLayout planBuilderAppBar = ViewBindings.findChildViewById(rootView, id);
    if (planBuilderAppBar == null) {
      break missingId;
    }

    id = R.id.planBuilderNestedScroll;
    NestedScrollView planBuilderNestedScroll = ViewBindings.findChildViewById(rootView, id);
    if (planBuilderNestedScroll == null) {
      break missingId;
    }

    // The root is cast rather than looked up, because findChildViewById searches below the root
    // and does not match the root itself. A root that is a ViewGroup but not a LinearLayout throws
    // ClassCastException here.
    LinearLayout planContainerLayout = (LinearLayout) rootView;

    id = R.id.planDescriptionTitle;
    AppCompatTextView planDescriptionTitle = ViewBindings.findChildViewById(rootView, id);
    if (planDescriptionTitle == null) {
      break missingId;
    }

    id = R.id.planOverviewText;
    AppCompatTextView planOverviewText = ViewBindings.findChildViewById(rootView, id);
    if (planOverviewText == null) {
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

    id = R.id.saveTextView;
    AppCompatTextView saveTextView = ViewBindings.findChildViewById(rootView, id);
    if (saveTextView == null) {
      break missingId;
    }

    id = R.id.startPhaseArrow;
    AppCompatImageView startPhaseArrow = ViewBindings.findChildViewById(rootView, id);
    if (startPhaseArrow == null) {
      break missingId;
    }

    id = R.id.stringInput;
    TextInputEditText stringInput = ViewBindings.findChildViewById(rootView, id);
    if (stringInput == null) {
      break missingId;
    }

    id = R.id.lordezaToolbarChart;
    LordezaBarChart lordezaToolbarChart = ViewBindings.findChildViewById(rootView, id);
    if (lordezaToolbarChart == null) {
      break missingId;
    }

    id = R.id.titleText;
    AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
    if (titleText == null) {
      break missingId;
    }

    id = R.id.topTitleContainer;
    FrameLayout topTitleContainer = ViewBindings.findChildViewById(rootView, id);
    if (topTitleContainer == null) {
      break missingId;
    }

    id = R.id.trainingPlanBuilderToolbar;
    Toolbar trainingPlanBuilderToolbar = ViewBindings.findChildViewById(rootView, id);
    if (trainingPlanBuilderToolbar == null) {
      break missingId;
    }

    id = R.id.trainingPlanDescription;
    ExpandableTextView trainingPlanDescription = ViewBindings.findChildViewById(rootView, id);
    if (trainingPlanDescription == null) {
      break missingId;
    }

    // Reached only after every lookup returned a view. The root is cast a second time for the
    // rootView field, which therefore holds the same object as planContainerLayout.
    return new FragmentPlanBuilderBinding((LinearLayout) rootView, bottomEnd, bottomTextView,
        builderHeader, divider, dotsIndicator, editAddDescription, endPhaseArrow, inputLayout,
        loadingProgressBar, phaseNameTextView, phaseViewPager, phasesRecyclerView,
        planBuilderAppBar, planBuilderNestedScroll, planContainerLayout, planDescriptionTitle,
        planOverviewText, recyclerView, recyclerViewContainer, saveTextView, startPhaseArrow,
        stringInput, lordezaToolbarChart, titleText, topTitleContainer, trainingPlanBuilderToolbar,
        trainingPlanDescription);
  }
  // Runs only after a break. getResourceName turns the numeric id into its package:type/entry name
  // for the message. The local shares the label's name, which Java allows because labels live in a
  // separate namespace.
  String missingId = rootView.getResources().getResourceName(id);
  // Thrown as NullPointerException because a required non-null field could not be filled. For
  // example, a layout lacking saveTextView yields a message ending in id/saveTextView.
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
