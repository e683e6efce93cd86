package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.card.MaterialCardView;

import com.lordeza.pioneer.R;

/**
 * Typed references to the views of activity_connected_accounts. Here constraintLayout is the root view itself,
 * not a separate child; bottomButton holds the finish card shown in the welcome flow.
 */
public final class ActivityConnectedAccountsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final FrameLayout bottomButton;

  @NonNull
  public final RecyclerView connectedAccountsRecyclerView;

  @NonNull
  public final MaterialCardView materialCardButton;

  private ActivityConnectedAccountsBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout constraintLayout, @NonNull FrameLayout bottomButton, @NonNull RecyclerView connectedAccountsRecyclerView, @NonNull MaterialCardView materialCardButton) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.bottomButton = bottomButton;
    this.connectedAccountsRecyclerView = connectedAccountsRecyclerView;
    this.materialCardButton = materialCardButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConnectedAccountsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConnectedAccountsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_connected_accounts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConnectedAccountsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

      id = R.id.bottomButton;
      FrameLayout bottomButton = ViewBindings.findChildViewById(rootView, id);
      if (bottomButton == null) {
        break missingId;
      }

      id = R.id.connectedAccountsRecyclerView;
      RecyclerView connectedAccountsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (connectedAccountsRecyclerView == null) {
        break missingId;
      }

      id = R.id.materialCardButton;
      MaterialCardView materialCardButton = ViewBindings.findChildViewById(rootView, id);
      if (materialCardButton == null) {
        break missingId;
      }

      return new ActivityConnectedAccountsBinding((ConstraintLayout) rootView, constraintLayout, bottomButton, connectedAccountsRecyclerView, materialCardButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
