package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;

/**
 * Holds direct references to the views of activity_select_event_priority: the list of priorities.
 */
public final class ActivitySelectEventPriorityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView priorityRecyclerView;

  @NonNull
  public final Toolbar toolbar;

  private ActivitySelectEventPriorityBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView priorityRecyclerView,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.priorityRecyclerView = priorityRecyclerView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectEventPriorityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectEventPriorityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_select_event_priority, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectEventPriorityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.priorityRecyclerView;
      RecyclerView priorityRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (priorityRecyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivitySelectEventPriorityBinding((ConstraintLayout) rootView, priorityRecyclerView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
