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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;

/**
 * Holds direct references to the views of activity_select_course: the course search, the saved and
 * verified course lists with their section titles, and the custom course row.
 */
public final class ActivitySelectCourseBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView officialCoursesRecyclerView;

  @NonNull
  public final ItemSettingsRowSectionTitleBinding officialCoursesTitle;

  @NonNull
  public final ItemSettingsRowNormalBinding personalCourseRow;

  @NonNull
  public final RecyclerView personalCoursesRecyclerView;

  @NonNull
  public final ItemSettingsRowSectionTitleBinding personalCoursesTitle;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final Toolbar toolbar;

  private ActivitySelectCourseBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView officialCoursesRecyclerView,
      @NonNull ItemSettingsRowSectionTitleBinding officialCoursesTitle,
      @NonNull ItemSettingsRowNormalBinding personalCourseRow,
      @NonNull RecyclerView personalCoursesRecyclerView,
      @NonNull ItemSettingsRowSectionTitleBinding personalCoursesTitle,
      @NonNull ProgressBar progressBar,
      @NonNull SearchView searchView,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.officialCoursesRecyclerView = officialCoursesRecyclerView;
    this.officialCoursesTitle = officialCoursesTitle;
    this.personalCourseRow = personalCourseRow;
    this.personalCoursesRecyclerView = personalCoursesRecyclerView;
    this.personalCoursesTitle = personalCoursesTitle;
    this.progressBar = progressBar;
    this.searchView = searchView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectCourseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectCourseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_select_course, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectCourseBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.officialCoursesRecyclerView;
      RecyclerView officialCoursesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (officialCoursesRecyclerView == null) {
        break missingId;
      }

      id = R.id.officialCoursesTitle;
      View officialCoursesTitle = ViewBindings.findChildViewById(rootView, id);
      if (officialCoursesTitle == null) {
        break missingId;
      }
      ItemSettingsRowSectionTitleBinding binding_officialCoursesTitle = ItemSettingsRowSectionTitleBinding.bind(officialCoursesTitle);

      id = R.id.personalCourseRow;
      View personalCourseRow = ViewBindings.findChildViewById(rootView, id);
      if (personalCourseRow == null) {
        break missingId;
      }
      ItemSettingsRowNormalBinding binding_personalCourseRow = ItemSettingsRowNormalBinding.bind(personalCourseRow);

      id = R.id.personalCoursesRecyclerView;
      RecyclerView personalCoursesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (personalCoursesRecyclerView == null) {
        break missingId;
      }

      id = R.id.personalCoursesTitle;
      View personalCoursesTitle = ViewBindings.findChildViewById(rootView, id);
      if (personalCoursesTitle == null) {
        break missingId;
      }
      ItemSettingsRowSectionTitleBinding binding_personalCoursesTitle = ItemSettingsRowSectionTitleBinding.bind(personalCoursesTitle);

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

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivitySelectCourseBinding((ConstraintLayout) rootView, officialCoursesRecyclerView, binding_officialCoursesTitle, binding_personalCourseRow, personalCoursesRecyclerView, binding_personalCoursesTitle, progressBar, searchView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
