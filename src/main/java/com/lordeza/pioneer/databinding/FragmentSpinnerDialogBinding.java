/*
 * Binds the spinner dialog layout, a loading text and a ProgressBar under a ConstraintLayout root,
 * to typed fields. inflate loads R.layout.fragment_spinner_dialog, and bind returns a binding only
 * when both views are present; otherwise it throws, naming the first one missing.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;

@SuppressWarnings("UnnecessaryLocalVariable")
public final class FragmentSpinnerDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView loadingTextView;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Private, so instances come only from bind, after both views have been checked as non-null.
   */
  private FragmentSpinnerDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView loadingTextView, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.loadingTextView = loadingTextView;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSpinnerDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSpinnerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_spinner_dialog, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so a failed lookup leaves the root already inside parent.
    return bind(root);
  }

  @NonNull
  public static FragmentSpinnerDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported below.
    int id;
    // loadingTextView is checked before progressBar, so if both are absent the exception names
    // loadingTextView.
    missingId: {
      id = R.id.loadingTextView;
      AppCompatTextView loadingTextView = ViewBindings.findChildViewById(rootView, id);
      if (loadingTextView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new FragmentSpinnerDialogBinding((ConstraintLayout) rootView, loadingTextView,
          progressBar);
    }
    // getResourceName gives the full package:type/entry name, so the message ends in, for example,
    // id/progressBar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
