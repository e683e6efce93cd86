/*
 * Holds typed references to the views of the activity_offline_sync layout: a cancel button, a
 * progress bar, a status text, a toolbar and the layouts around them. inflate builds the tree and
 * passes its root to bind, which looks up each child by id, stops at the first one that is absent,
 * and otherwise hands all references to the private constructor.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.lordeza.pioneer.R;

public final class ActivityOfflineSyncBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnCancelSync;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  /**
   * Same object as rootView: bind obtains it by casting the root, not by an id lookup.
   */
  @NonNull
  public final ConstraintLayout mainLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final AppCompatTextView status;

  @NonNull
  public final Toolbar toolbar;

  private ActivityOfflineSyncBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnCancelSync, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull ConstraintLayout mainLayout, @NonNull ProgressBar progressBar,
      @NonNull AppCompatTextView status, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.btnCancelSync = btnCancelSync;
    this.coordinatorLayout = coordinatorLayout;
    this.mainLayout = mainLayout;
    this.progressBar = progressBar;
    this.status = status;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOfflineSyncBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOfflineSyncBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so the returned root is the layout's own top view. A true
    // attachToParent therefore needs a non-null parent for the addView call.
    View root = inflater.inflate(R.layout.activity_offline_sync, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Precondition: rootView must be a ConstraintLayout, or the cast throws ClassCastException. A
   * missing child raises NullPointerException naming the first absent id, in the order checked.
   */
  @NonNull
  public static ActivityOfflineSyncBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id, which is reported in the exception below.
    int id;
    // A break leaves id holding the id whose lookup failed, and the code after the block uses it
    // to build the message.
    missingId: {
      id = R.id.btnCancelSync;
      MaterialButton btnCancelSync = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelSync == null) {
        break missingId;
      }

      id = R.id.coordinatorLayout;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      // Cast rather than looked up, because the lookup helper searches only below the root. This
      // step leaves id unchanged, but no break follows it, so that earlier value is never
      // reported.
      ConstraintLayout mainLayout = (ConstraintLayout) rootView;

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.status;
      AppCompatTextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityOfflineSyncBinding((ConstraintLayout) rootView, btnCancelSync,
          coordinatorLayout, mainLayout, progressBar, status, toolbar);
    }
    // Converts the numeric id to its full resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
