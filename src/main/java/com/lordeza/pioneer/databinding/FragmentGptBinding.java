/*
 * Wraps the views of the fragment_gpt layout: a LinearLayout root holding a result text view and a
 * start button. Callers either inflate through the static methods or bind an existing root. bind
 * throws a NullPointerException naming the first required id it cannot find.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;

public final class FragmentGptBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView resultTextView;

  @NonNull
  public final AppCompatButton startButton;

  private FragmentGptBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView resultTextView, @NonNull AppCompatButton startButton) {
    this.rootView = rootView;
    this.resultTextView = resultTextView;
    this.startButton = startButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGptBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a detached tree with no parent; attaching getRoot() is left to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params for the root; attach happens only through addView below, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_gpt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGptBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id for the error message.
    int id;
    // resultTextView is checked before startButton, so with both missing the message names
    // resultTextView.
    missingId: {
      id = R.id.resultTextView;
      AppCompatTextView resultTextView = ViewBindings.findChildViewById(rootView, id);
      if (resultTextView == null) {
        break missingId;
      }

      id = R.id.startButton;
      AppCompatButton startButton = ViewBindings.findChildViewById(rootView, id);
      if (startButton == null) {
        break missingId;
      }

      // The LinearLayout cast fails with ClassCastException if the bound root is another kind of
      // view.
      return new FragmentGptBinding((LinearLayout) rootView, resultTextView, startButton);
    }
    // Converts the failing integer id into its resource name for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
