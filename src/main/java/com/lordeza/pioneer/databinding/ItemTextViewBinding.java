/*
 * Wraps an inflated item_text_view layout whose root is itself the only widget, an
 * AppCompatTextView, so the binding holds that one view under two references. inflate turns the
 * layout into views, optionally attaches the result, and passes the root to bind, which builds the
 * instance.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.lordeza.pioneer.R;

public final class ItemTextViewBinding implements ViewBinding {
  @NonNull
  private final AppCompatTextView rootView;

  /**
   * Same object as rootView, because bind passes the cast root for both constructor arguments.
   */
  @NonNull
  public final AppCompatTextView textViewItem;

  private ItemTextViewBinding(@NonNull AppCompatTextView rootView,
      @NonNull AppCompatTextView textViewItem) {
    this.rootView = rootView;
    this.textViewItem = textViewItem;
  }

  @Override
  @NonNull
  public AppCompatTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTextViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTextViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach. parent only supplies layout parameters, and attaching
    // happens through addView below, so attachToParent true with a null parent fails at that call.
    View root = inflater.inflate(R.layout.item_text_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTextViewBinding bind(@NonNull View rootView) {
    // The parameter is annotated @NonNull, but this check still turns a null argument into a
    // NullPointerException named "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type fails here with ClassCastException.
    AppCompatTextView textViewItem = (AppCompatTextView) rootView;

    return new ItemTextViewBinding((AppCompatTextView) rootView, textViewItem);
  }
}
