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
 * Holds direct references to the views of activity_select_event_distance: the preset distances
 * and the custom distance row.
 */
public final class ActivitySelectEventDistanceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ItemSettingsRowNormalBinding customDistanceRow;

  @NonNull
  public final RecyclerView distanceRecyclerView;

  @NonNull
  public final Toolbar toolbar;

  private ActivitySelectEventDistanceBinding(@NonNull ConstraintLayout rootView,
      @NonNull ItemSettingsRowNormalBinding customDistanceRow,
      @NonNull RecyclerView distanceRecyclerView,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.customDistanceRow = customDistanceRow;
    this.distanceRecyclerView = distanceRecyclerView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectEventDistanceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectEventDistanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_select_event_distance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectEventDistanceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.customDistanceRow;
      View customDistanceRow = ViewBindings.findChildViewById(rootView, id);
      if (customDistanceRow == null) {
        break missingId;
      }
      ItemSettingsRowNormalBinding binding_customDistanceRow = ItemSettingsRowNormalBinding.bind(customDistanceRow);

      id = R.id.distanceRecyclerView;
      RecyclerView distanceRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (distanceRecyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivitySelectEventDistanceBinding((ConstraintLayout) rootView, binding_customDistanceRow, distanceRecyclerView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
