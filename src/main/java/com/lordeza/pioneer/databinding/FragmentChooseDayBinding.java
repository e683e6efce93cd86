/*
 * Binds the choose-day screen. inflate builds the tree from R.layout.fragment_choose_day, and bind
 * looks up fifteen required views by id: seven day labels, a RecyclerView, three ConstraintLayout
 * sections, a MySwipeRefreshLayout and three toggle buttons. Lookups stop at the first missing id,
 * which is turned into its resource name and thrown as a NullPointerException, so a returned
 * instance has all fields set. The root is cast to ConstraintLayout only after every lookup
 * passes.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;
import com.lordeza.pioneer.widget.MySwipeRefreshLayout;

public final class FragmentChooseDayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The seven day labels are separate fields numbered 1 to 7 rather than a collection, so code
   * that treats them as one row must name each field in turn.
   */
  @NonNull
  public final TextView day1Text;

  @NonNull
  public final TextView day2Text;

  @NonNull
  public final TextView day3Text;

  @NonNull
  public final TextView day4Text;

  @NonNull
  public final TextView day5Text;

  @NonNull
  public final TextView day6Text;

  @NonNull
  public final TextView day7Text;

  /**
   * Looked up like the labels; nothing here sets an adapter or layout manager on it, so that is
   * left to the code holding the binding.
   */
  @NonNull
  public final RecyclerView dayCellRecyclerView;

  @NonNull
  public final ConstraintLayout dayTitleLayout;

  @NonNull
  public final ConstraintLayout headerLayout;

  @NonNull
  public final ConstraintLayout metricLayout;

  /**
   * MySwipeRefreshLayout is an app widget; bind only checks that the view under this id can be
   * assigned to that type.
   */
  @NonNull
  public final MySwipeRefreshLayout swipeView;

  /**
   * Three separate ToggleButtons. Nothing here links their checked states, so any rule between
   * them belongs to the code using this binding.
   */
  @NonNull
  public final ToggleButton toggleButtonDistance;

  @NonNull
  public final ToggleButton toggleButtonDuration;

  @NonNull
  public final ToggleButton toggleButtonStress;

  /**
   * Private, so instances come only from bind. Its parameters must stay in the same order as the
   * call at the end of bind. The seven day labels share one type, as do the three sections and the
   * three toggles, so swapping two of them compiles but mislabels a field.
   */
  private FragmentChooseDayBinding(@NonNull ConstraintLayout rootView, @NonNull TextView day1Text,
      @NonNull TextView day2Text, @NonNull TextView day3Text, @NonNull TextView day4Text,
      @NonNull TextView day5Text, @NonNull TextView day6Text, @NonNull TextView day7Text,
      @NonNull RecyclerView dayCellRecyclerView, @NonNull ConstraintLayout dayTitleLayout,
      @NonNull ConstraintLayout headerLayout, @NonNull ConstraintLayout metricLayout,
      @NonNull MySwipeRefreshLayout swipeView, @NonNull ToggleButton toggleButtonDistance,
      @NonNull ToggleButton toggleButtonDuration, @NonNull ToggleButton toggleButtonStress) {
    this.rootView = rootView;
    this.day1Text = day1Text;
    this.day2Text = day2Text;
    this.day3Text = day3Text;
    this.day4Text = day4Text;
    this.day5Text = day5Text;
    this.day6Text = day6Text;
    this.day7Text = day7Text;
    this.dayCellRecyclerView = dayCellRecyclerView;
    this.dayTitleLayout = dayTitleLayout;
    this.headerLayout = headerLayout;
    this.metricLayout = metricLayout;
    this.swipeView = swipeView;
    this.toggleButtonDistance = toggleButtonDistance;
    this.toggleButtonDuration = toggleButtonDuration;
    this.toggleButtonStress = toggleButtonStress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChooseDayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChooseDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, parent only supplies layout params for the root; adding the root is
    // decided below.
    View root = inflater.inflate(R.layout.fragment_choose_day, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChooseDayBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block and is reported by its id below.
    int id;
    missingId: {
      // Lookups run day1Text through day7Text, then the remaining ids in alphabetical order. If
      // day3Text is absent, id holds R.id.day3Text at the break, and day4Text onward are never
      // checked.
      id = R.id.day1Text;
      TextView day1Text = ViewBindings.findChildViewById(rootView, id);
      if (day1Text == null) {
        break missingId;
      }

      id = R.id.day2Text;
      TextView day2Text = ViewBindings.findChildViewById(rootView, id);
      if (day2Text == null) {
        break missingId;
      }

      id = R.id.day3Text;
      TextView day3Text = ViewBindings.findChildViewById(rootView, id);
      if (day3Text == null) {
        break missingId;
      }

      id = R.id.day4Text;
      TextView day4Text = ViewBindings.findChildViewById(rootView, id);
      if (day4Text == null) {
        break missingId;
      }

      id = R.id.day5Text;
      TextView day5Text = ViewBindings.findChildViewById(rootView, id);
      if (day5Text == null) {
        break missingId;
      }

      id = R.id.day6Text;
      TextView day6Text = ViewBindings.findChildViewById(rootView, id);
      if (day6Text == null) {
        break missingId;
      }

      id = R.id.day7Text;
      TextView day7Text = ViewBindings.findChildViewById(rootView, id);
      if (day7Text == null) {
        break missingId;
      }

      id = R.id.dayCellRecyclerView;
      RecyclerView dayCellRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (dayCellRecyclerView == null) {
        break missingId;
      }

      id = R.id.dayTitleLayout;
      ConstraintLayout dayTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (dayTitleLayout == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      ConstraintLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.metricLayout;
      ConstraintLayout metricLayout = ViewBindings.findChildViewById(rootView, id);
      if (metricLayout == null) {
        break missingId;
      }

      id = R.id.swipeView;
      // Only the type is checked here; a missing view under this id reports id/swipeView even if
      // all seven labels were found.
      MySwipeRefreshLayout swipeView = ViewBindings.findChildViewById(rootView, id);
      if (swipeView == null) {
        break missingId;
      }

      id = R.id.toggleButtonDistance;
      ToggleButton toggleButtonDistance = ViewBindings.findChildViewById(rootView, id);
      if (toggleButtonDistance == null) {
        break missingId;
      }

      id = R.id.toggleButtonDuration;
      ToggleButton toggleButtonDuration = ViewBindings.findChildViewById(rootView, id);
      if (toggleButtonDuration == null) {
        break missingId;
      }

      id = R.id.toggleButtonStress;
      ToggleButton toggleButtonStress = ViewBindings.findChildViewById(rootView, id);
      if (toggleButtonStress == null) {
        break missingId;
      }

      // The cast to ConstraintLayout happens only here, after all fifteen lookups, so a root of
      // the wrong type that holds every id throws ClassCastException at this point.
      return new FragmentChooseDayBinding((ConstraintLayout) rootView, day1Text, day2Text, day3Text,
          day4Text, day5Text, day6Text, day7Text, dayCellRecyclerView, dayTitleLayout, headerLayout,
          metricLayout, swipeView, toggleButtonDistance, toggleButtonDuration, toggleButtonStress);
    }
    // getResourceName turns the failed integer id into its full name, so the message names, for
    // example, id/day3Text.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so callers of inflate or bind are not forced to catch it;
    // a broken layout crashes at binding time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
