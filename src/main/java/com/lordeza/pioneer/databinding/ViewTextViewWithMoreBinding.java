/*
 * Holds the two text views of a LinearLayout root that shows a description next to a more control.
 * inflate creates the tree and passes it to bind, which looks up moreButton first and then
 * textDescription, and only when both exist stores them with the root.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;

public final class ViewTextViewWithMoreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView moreButton;

  @NonNull
  public final AppCompatTextView textDescription;

  private ViewTextViewWithMoreBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView moreButton, @NonNull AppCompatTextView textDescription) {
    this.rootView = rootView;
    this.moreButton = moreButton;
    this.textDescription = textDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout that was passed to bind, which is the view to add to a hierarchy.
    return rootView;
  }

  @NonNull
  public static ViewTextViewWithMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTextViewWithMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView below rather than by the inflater, so bind receives the
    // layout's own root either way.
    View root = inflater.inflate(R.layout.view_text_view_with_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTextViewWithMoreBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    // Each lookup reassigns id before searching, so when both views are missing the exception
    // names moreButton, the first one checked, not textDescription.
    missingId: {
      id = R.id.moreButton;
      AppCompatTextView moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.textDescription;
      AppCompatTextView textDescription = ViewBindings.findChildViewById(rootView, id);
      if (textDescription == null) {
        break missingId;
      }

      return new ViewTextViewWithMoreBinding((LinearLayout) rootView, moreButton, textDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
