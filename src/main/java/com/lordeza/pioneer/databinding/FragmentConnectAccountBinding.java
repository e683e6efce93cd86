/*
 * Turns an inflated layout with a CoordinatorLayout root into six typed child references: a
 * button, its FrameLayout container, a Toolbar, a WebView, a ProgressBar and a TextView. Callers
 * inflate through either overload or call bind on an existing root. bind looks each child up in a
 * fixed order and builds the binding only when all six are present. The first absent one ends the
 * lookup with a NullPointerException naming its resource.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.lordeza.pioneer.R;

public final class FragmentConnectAccountBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialButton bottomButton;

  @NonNull
  public final FrameLayout bottomButtonContainer;

  @NonNull
  public final Toolbar connectAccountToolbar;

  @NonNull
  public final WebView connectAccountWebView;

  @NonNull
  public final ProgressBar connectedAccountView;

  @NonNull
  public final TextView endTextView;

  /**
   * Arguments are positional, and several share a type, so the order must match the new call in
   * bind exactly. Swapping two arguments of the same type would still compile but would wire the
   * wrong views.
   */
  private FragmentConnectAccountBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialButton bottomButton, @NonNull FrameLayout bottomButtonContainer,
      @NonNull Toolbar connectAccountToolbar, @NonNull WebView connectAccountWebView,
      @NonNull ProgressBar connectedAccountView, @NonNull TextView endTextView) {
    this.rootView = rootView;
    this.bottomButton = bottomButton;
    this.bottomButtonContainer = bottomButtonContainer;
    this.connectAccountToolbar = connectAccountToolbar;
    this.connectAccountWebView = connectAccountWebView;
    this.connectedAccountView = connectedAccountView;
    this.endTextView = endTextView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConnectAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // The result is detached; passing null means the root gets no layout params derived from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConnectAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is passed as false on purpose, so inflate always returns the layout root rather than
    // parent. attachToParent true requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.fragment_connect_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConnectAccountBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The lookups run top to bottom and stop at the first null. If both bottomButton and
    // endTextView were absent, only R.id.bottomButton would be reported.
    missingId: {
      id = R.id.bottomButton;
      MaterialButton bottomButton = ViewBindings.findChildViewById(rootView, id);
      if (bottomButton == null) {
        break missingId;
      }

      id = R.id.bottomButtonContainer;
      FrameLayout bottomButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomButtonContainer == null) {
        break missingId;
      }

      id = R.id.connectAccountToolbar;
      Toolbar connectAccountToolbar = ViewBindings.findChildViewById(rootView, id);
      if (connectAccountToolbar == null) {
        break missingId;
      }

      id = R.id.connectAccountWebView;
      WebView connectAccountWebView = ViewBindings.findChildViewById(rootView, id);
      if (connectAccountWebView == null) {
        break missingId;
      }

      id = R.id.connectedAccountView;
      ProgressBar connectedAccountView = ViewBindings.findChildViewById(rootView, id);
      if (connectedAccountView == null) {
        break missingId;
      }

      id = R.id.endTextView;
      TextView endTextView = ViewBindings.findChildViewById(rootView, id);
      if (endTextView == null) {
        break missingId;
      }

      // The cast assumes the layout root is a CoordinatorLayout; any other root type throws
      // ClassCastException here.
      return new FragmentConnectAccountBinding((CoordinatorLayout) rootView, bottomButton,
          bottomButtonContainer, connectAccountToolbar, connectAccountWebView, connectedAccountView,
          endTextView);
    }
    // getResourceName turns the stored int ID into its package:type/entry form for the message. A
    // missing view is reported as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
