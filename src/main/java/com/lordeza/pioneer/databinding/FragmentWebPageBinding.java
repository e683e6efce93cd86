/*
 * Binds a web page layout: a ConstraintLayout holding a WebView, a ProgressBar, a continue button
 * and a separate background view for that button. bind checks the four ids in order and throws a
 * NullPointerException naming the first missing one. It builds the binding only after all four
 * succeed. FragmentWebPageDialogBinding calls this bind on an included copy of the layout, so the
 * same checks apply there.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.lordeza.pioneer.R;

/**
 * A {@link ViewBinding} implementation for the {@code R.layout.fragment_web_page}
 * layout file.
 *
 * <p>
 * This class contains direct references to the various views in the layout file.
 */
public final class FragmentWebPageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton continueButton;

  /**
   * A plain View, so only generic View methods apply without a cast.
   */
  @NonNull
  public final View continueButtonBackground;

  /**
   * Nothing here configures the WebView; its settings, clients and loading are left to whoever
   * holds the binding.
   */
  @NonNull
  public final WebView webView;

  @NonNull
  public final ProgressBar webViewProgressBar;

  private FragmentWebPageBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton continueButton, @NonNull View continueButtonBackground,
      @NonNull WebView webView, @NonNull ProgressBar webViewProgressBar) {
    this.rootView = rootView;
    this.continueButton = continueButton;
    this.continueButtonBackground = continueButtonBackground;
    this.webView = webView;
    this.webViewProgressBar = webViewProgressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWebPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWebPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {

    // Inflated detached so that the returned view is the layout root; it is attached to parent
    // afterwards only if attachToParent is true, which then requires parent to be non-null.
    final View root = inflater.inflate(R.layout.fragment_web_page, parent, false);
    if(attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWebPageBinding bind(@NonNull View inflated) {

    int id;
    id = R.id.continueButton;
    // The lookups run in field order, so if several views are missing, the error names
    // continueButton first.
    MaterialButton continueButton = ViewBindings.findChildViewById(inflated, id);
    if (continueButton == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(
              inflated.getResources().getResourceName(id)
      ));
    }
    id = R.id.continueButtonBackground;
    View continueButtonBackground = ViewBindings.findChildViewById(inflated, id);
    if (continueButtonBackground == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(
              inflated.getResources().getResourceName(id)
      ));
    }
    id = R.id.webView;
    // The assignment types the result, so a non-WebView under this id throws ClassCastException
    // instead of the null check.
    WebView webView = ViewBindings.findChildViewById(inflated, id);
    if (webView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(
              inflated.getResources().getResourceName(id)
      ));
    }
    id = R.id.webViewProgressBar;
    ProgressBar webViewProgressBar = ViewBindings.findChildViewById(inflated, id);
    if (webViewProgressBar == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(
              inflated.getResources().getResourceName(id)
      ));
    }


    // Every lookup has passed by this point, so no argument is null; the root must be a
    // ConstraintLayout.
    return new FragmentWebPageBinding((ConstraintLayout) inflated, continueButton,
        continueButtonBackground, webView, webViewProgressBar);
  }
}
