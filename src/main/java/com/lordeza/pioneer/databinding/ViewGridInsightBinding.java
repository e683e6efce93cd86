/*
 * Binds an inflated layout with a ConstraintLayout root to three typed children: a RecyclerView, a
 * FrameLayout and an AppCompatTextView. The inflate overloads produce the view tree and then call
 * bind. bind either returns an instance with all three fields filled in or throws naming the first
 * child it could not find.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;

public final class ViewGridInsightBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView gridRecycler;

  @NonNull
  public final FrameLayout startGridInsightFrame;

  @NonNull
  public final AppCompatTextView startViewSubHeader;

  private ViewGridInsightBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView gridRecycler, @NonNull FrameLayout startGridInsightFrame,
      @NonNull AppCompatTextView startViewSubHeader) {
    this.rootView = rootView;
    this.gridRecycler = gridRecycler;
    this.startGridInsightFrame = startGridInsightFrame;
    this.startViewSubHeader = startViewSubHeader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewGridInsightBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root with no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewGridInsightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached during inflation, so bind always receives the layout's root. With
    // attachToParent true, parent must not be null or addView throws.
    View root = inflater.inflate(R.layout.view_grid_insight, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewGridInsightBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    missingId: {
      id = R.id.gridRecycler;
      // A child with this ID but a different class causes ClassCastException here instead of null.
      RecyclerView gridRecycler = ViewBindings.findChildViewById(rootView, id);
      if (gridRecycler == null) {
        break missingId;
      }

      id = R.id.startGridInsightFrame;
      FrameLayout startGridInsightFrame = ViewBindings.findChildViewById(rootView, id);
      if (startGridInsightFrame == null) {
        break missingId;
      }

      id = R.id.startViewSubHeader;
      AppCompatTextView startViewSubHeader = ViewBindings.findChildViewById(rootView, id);
      if (startViewSubHeader == null) {
        break missingId;
      }

      // Requires the layout's root to be a ConstraintLayout, or a ClassCastException is thrown.
      return new ViewGridInsightBinding((ConstraintLayout) rootView, gridRecycler,
          startGridInsightFrame, startViewSubHeader);
    }
    // If gridRecycler is found but startGridInsightFrame is not, id is still
    // R.id.startGridInsightFrame, and the message ends in id/startGridInsightFrame.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
