/*
 * Holds typed references to the item_simple_text_with_bottom_marker layout, whose ConstraintLayout
 * root holds a marker view and a text view. Each inflate overload creates the layout, adds it to a
 * parent if asked, then hands the root to bind. bind finds the two children by id in field order,
 * reuses the root as zonesTextViewContainer and returns the holder. A missing child stops binding
 * with a NullPointerException that names the id that failed.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;

public final class ItemSimpleTextWithBottomMarkerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View firstbottomMarker;

  @NonNull
  public final AppCompatTextView textViewWithBelowMarkerTextView;

  @NonNull
  public final ConstraintLayout zonesTextViewContainer;

  /**
   * Private, so only bind creates instances, and only after every lookup has succeeded.
   */
  private ItemSimpleTextWithBottomMarkerBinding(@NonNull ConstraintLayout rootView,
      @NonNull View firstbottomMarker, @NonNull AppCompatTextView textViewWithBelowMarkerTextView,
      @NonNull ConstraintLayout zonesTextViewContainer) {
    this.rootView = rootView;
    this.firstbottomMarker = firstbottomMarker;
    this.textViewWithBelowMarkerTextView = textViewWithBelowMarkerTextView;
    this.zonesTextViewContainer = zonesTextViewContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSimpleTextWithBottomMarkerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSimpleTextWithBottomMarkerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, so root is the item view that bind expects. Attaching is done
    // separately with addView.
    View root = inflater.inflate(R.layout.item_simple_text_with_bottom_marker, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSimpleTextWithBottomMarkerBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // Lookups run in field order, and a break leaves id on the first missing child. For example,
    // if the marker is absent, id is R.id.firstbottomMarker and the return is skipped.
    missingId: {
      id = R.id.firstbottomMarker;
      View firstbottomMarker = ViewBindings.findChildViewById(rootView, id);
      if (firstbottomMarker == null) {
        break missingId;
      }

      id = R.id.textViewWithBelowMarkerTextView;
      AppCompatTextView textViewWithBelowMarkerTextView = ViewBindings.findChildViewById(rootView, id);
      if (textViewWithBelowMarkerTextView == null) {
        break missingId;
      }

      // zonesTextViewContainer and rootView are the same ConstraintLayout. A root of any other
      // class throws ClassCastException here.
      ConstraintLayout zonesTextViewContainer = (ConstraintLayout) rootView;

      return new ItemSimpleTextWithBottomMarkerBinding((ConstraintLayout) rootView,
          firstbottomMarker, textViewWithBelowMarkerTextView, zonesTextViewContainer);
    }
    // Turns the failing int id into its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
