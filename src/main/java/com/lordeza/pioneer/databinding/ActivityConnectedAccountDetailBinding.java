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
 * Typed references to the views of activity_connected_account_detail: the toolbar and the rows of one connected account.
 */
public final class ActivityConnectedAccountDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView connectedAccountDetailRecyclerView;

  @NonNull
  public final Toolbar toolbar;

  private ActivityConnectedAccountDetailBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView connectedAccountDetailRecyclerView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.connectedAccountDetailRecyclerView = connectedAccountDetailRecyclerView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConnectedAccountDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConnectedAccountDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_connected_account_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConnectedAccountDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.connectedAccountDetailRecyclerView;
      RecyclerView connectedAccountDetailRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (connectedAccountDetailRecyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityConnectedAccountDetailBinding((ConstraintLayout) rootView, connectedAccountDetailRecyclerView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
