/*
 * Wraps the item_title_text_end_button layout: a ConstraintLayout root with a MaterialButton, an
 * AutoResizeTextView title and a subtitle TextView. Callers either inflate the layout, which feeds
 * the new root into bind, or call bind on a view they already inflated. bind resolves the three
 * children in a fixed order and either returns a binding holding all of them or throws before any
 * binding exists. A caller never receives an instance with an absent child.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.lordeza.pioneer.R;
import com.lordeza.pioneer.custom_views.AutoResizeTextView;

public final class ItemTitleTextEndButtonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton endButton;

  @NonNull
  public final AutoResizeTextView mainTitle;

  @NonNull
  public final TextView subtitleText;

  private ItemTitleTextEndButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton endButton, @NonNull AutoResizeTextView mainTitle,
      @NonNull TextView subtitleText) {
    this.rootView = rootView;
    this.endButton = endButton;
    this.mainTitle = mainTitle;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTitleTextEndButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating without a parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTitleTextEndButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is handled by hand after inflation; parent only supplies layout parameters here.
    // A null parent combined with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.item_title_text_end_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTitleTextEndButtonBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its id, so breaking out leaves id equal to the view that was not
    // found. With endButton present but mainTitle and subtitleText both absent, the message names
    // mainTitle because it is checked first.
    missingId: {
      id = R.id.endButton;
      // The assignment casts the found view to MaterialButton, so a different widget type under
      // this id raises ClassCastException rather than the missing-id error.
      MaterialButton endButton = ViewBindings.findChildViewById(rootView, id);
      if (endButton == null) {
        break missingId;
      }

      id = R.id.mainTitle;
      AutoResizeTextView mainTitle = ViewBindings.findChildViewById(rootView, id);
      if (mainTitle == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // The root cast happens last and throws ClassCastException if the layout root is not a
      // ConstraintLayout.
      return new ItemTitleTextEndButtonBinding((ConstraintLayout) rootView, endButton, mainTitle,
          subtitleText);
    }
    // Reached only through a break; id holds the missing view's id, and its resource name goes
    // into the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
