/*
 * Wraps the tag insight layout, whose FrameLayout root holds one AppCompatTextView; inflate builds
 * the view tree and hands it to bind, which finds the text view and returns the holder.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;

public final class ViewTagInsightBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Non-null after construction, because bind throws instead of building a holder when this view
   * is absent.
   */
  @NonNull
  public final AppCompatTextView tagsTextView;

  private ViewTagInsightBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatTextView tagsTextView) {
    this.rootView = rootView;
    this.tagsTextView = tagsTextView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTagInsightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTagInsightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_tag_insight, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTagInsightBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.tagsTextView;
      AppCompatTextView tagsTextView = ViewBindings.findChildViewById(rootView, id);
      if (tagsTextView == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a FrameLayout; any other root type makes this throw
      // ClassCastException rather than return.
      return new ViewTagInsightBinding((FrameLayout) rootView, tagsTextView);
    }
    // Reached only through the break, so id holds the lookup that failed and its resource name
    // goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
