/*
 * Binds dialog_footpath_auto_sync_progress: a ConstraintLayout root with a title, a description,
 * two action text views, a circular progress view from the cpv library, an indeterminate
 * ProgressBar and a FrameLayout container. Both inflate variants funnel into bind. bind resolves
 * seven ids in alphabetical order and throws NullPointerException naming the first one absent. A
 * returned binding therefore holds every one of the seven views. The root must be a
 * ConstraintLayout or the final cast fails.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.lordeza.pioneer.R;

public final class DialogFootpathAutoSyncProgressBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot with the ConstraintLayout type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * cancelButton and okButton are text views, not Button instances. Code that sets listeners on
   * them works through the View API.
   */
  @NonNull
  public final AppCompatTextView cancelButton;

  @NonNull
  public final AppCompatTextView dialogDescription;

  @NonNull
  public final AppCompatTextView dialogTitle;

  /**
   * A CircularProgressView from the com.github.rahatarmanahmed.cpv library. It sits alongside
   * footpathSyncProgressIndeterminate, a separate platform ProgressBar, and the binding holds
   * both.
   */
  @NonNull
  public final CircularProgressView footpathSyncProgress;

  @NonNull
  public final ProgressBar footpathSyncProgressIndeterminate;

  /**
   * The FrameLayout container is bound separately from the two progress views it may hold, so
   * callers can act on the container as a whole.
   */
  @NonNull
  public final FrameLayout loadingSpinnerContainer;

  @NonNull
  public final AppCompatTextView okButton;

  /**
   * Private, so bind is the only way to obtain an instance. That keeps the invariant that no field
   * is null.
   */
  private DialogFootpathAutoSyncProgressBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView cancelButton, @NonNull AppCompatTextView dialogDescription,
      @NonNull AppCompatTextView dialogTitle, @NonNull CircularProgressView footpathSyncProgress,
      @NonNull ProgressBar footpathSyncProgressIndeterminate,
      @NonNull FrameLayout loadingSpinnerContainer, @NonNull AppCompatTextView okButton) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.dialogDescription = dialogDescription;
    this.dialogTitle = dialogTitle;
    this.footpathSyncProgress = footpathSyncProgress;
    this.footpathSyncProgressIndeterminate = footpathSyncProgressIndeterminate;
    this.loadingSpinnerContainer = loadingSpinnerContainer;
    this.okButton = okButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFootpathAutoSyncProgressBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload: no parent, not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFootpathAutoSyncProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false. The explicit addView below then attaches the
    // root, and a null parent with attachToParent true throws NullPointerException there.
    View root = inflater.inflate(R.layout.dialog_footpath_auto_sync_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFootpathAutoSyncProgressBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each of the seven lookups. After a break, it names the failed view and
    // skips the rest.
    missingId: {
      id = R.id.cancelButton;
      AppCompatTextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.dialogDescription;
      AppCompatTextView dialogDescription = ViewBindings.findChildViewById(rootView, id);
      if (dialogDescription == null) {
        break missingId;
      }

      id = R.id.dialogTitle;
      AppCompatTextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.footpathSyncProgress;
      CircularProgressView footpathSyncProgress = ViewBindings.findChildViewById(rootView, id);
      if (footpathSyncProgress == null) {
        break missingId;
      }

      // The ProgressBar lookup is cast on assignment. A different view type under
      // footpathSyncProgressIndeterminate throws ClassCastException rather than the missing-id
      // exception.
      id = R.id.footpathSyncProgressIndeterminate;
      ProgressBar footpathSyncProgressIndeterminate = ViewBindings.findChildViewById(rootView, id);
      if (footpathSyncProgressIndeterminate == null) {
        break missingId;
      }

      id = R.id.loadingSpinnerContainer;
      FrameLayout loadingSpinnerContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingSpinnerContainer == null) {
        break missingId;
      }

      id = R.id.okButton;
      AppCompatTextView okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      // Reached only when all seven views were found. The argument order must match the private
      // constructor's parameters.
      return new DialogFootpathAutoSyncProgressBinding((ConstraintLayout) rootView, cancelButton,
          dialogDescription, dialogTitle, footpathSyncProgress, footpathSyncProgressIndeterminate,
          loadingSpinnerContainer, okButton);
    }
    // If loadingSpinnerContainer were missing, for example, the message would end in
    // ":id/loadingSpinnerContainer".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
