/*
 * Holds direct references to the title text and divider of the item_section_simple_title layout,
 * so callers avoid repeated lookups. Either inflate the layout with inflate, which hands the new
 * root to bind, or call bind on a root inflated elsewhere. bind checks each required child in turn
 * and builds an instance only when all of them exist. The root must be a ConstraintLayout, because
 * bind casts it to one.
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

public final class ItemSectionSimpleTitleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView sectionTitle;

  @NonNull
  public final View sectionTitleDivider;

  private ItemSectionSimpleTitleBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView sectionTitle, @NonNull View sectionTitleDivider) {
    this.rootView = rootView;
    this.sectionTitle = sectionTitle;
    this.sectionTitleDivider = sectionTitleDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSectionSimpleTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSectionSimpleTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params from parent without adding
    // the view. Attaching is done just below, and only on request, so a true attachToParent needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.item_section_simple_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSectionSimpleTitleBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before each lookup, so a break leaves it naming the first missing child.
    // For example, if sectionTitle is found but sectionTitleDivider is absent, the message ends in
    // id/sectionTitleDivider.
    missingId: {
      id = R.id.sectionTitle;
      AppCompatTextView sectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (sectionTitle == null) {
        break missingId;
      }

      id = R.id.sectionTitleDivider;
      View sectionTitleDivider = ViewBindings.findChildViewById(rootView, id);
      if (sectionTitleDivider == null) {
        break missingId;
      }

      return new ItemSectionSimpleTitleBinding((ConstraintLayout) rootView, sectionTitle,
          sectionTitleDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
