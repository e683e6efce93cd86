/*
 * Binds the two-column title and value card layout, a FrameLayout root holding a MaterialCardView,
 * two LinearLayoutCompat containers and four text views paired as titleStart/valueStart and
 * titleEnd/valueEnd. inflate loads R.layout.item_two_horizontal_title_description_titles and
 * passes the root to bind. bind looks up the seven children in alphabetical order. It returns a
 * filled instance only when all of them are found, otherwise throwing with the first missing id's
 * name.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lordeza.pioneer.R;

public final class ItemTwoHorizontalTitleDescriptionTitlesBinding implements ViewBinding {
  /**
   * bind's argument cast to FrameLayout; getRoot returns it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayoutCompat linearLayoutCompat;

  /**
   * A second LinearLayoutCompat with its own id; both containers must exist for bind to succeed.
   */
  @NonNull
  public final LinearLayoutCompat linearLayoutCompat2;

  @NonNull
  public final MaterialCardView mainCardContainer;

  @NonNull
  public final AppCompatTextView titleEnd;

  @NonNull
  public final AppCompatTextView titleStart;

  @NonNull
  public final AppCompatTextView valueEnd;

  @NonNull
  public final AppCompatTextView valueStart;

  /**
   * Only bind constructs instances, passing a non-null view for each of the eight parameters.
   */
  private ItemTwoHorizontalTitleDescriptionTitlesBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayoutCompat linearLayoutCompat,
      @NonNull LinearLayoutCompat linearLayoutCompat2,
      @NonNull MaterialCardView mainCardContainer, @NonNull AppCompatTextView titleEnd,
      @NonNull AppCompatTextView titleStart, @NonNull AppCompatTextView valueEnd,
      @NonNull AppCompatTextView valueStart) {
    this.rootView = rootView;
    this.linearLayoutCompat = linearLayoutCompat;
    this.linearLayoutCompat2 = linearLayoutCompat2;
    this.mainCardContainer = mainCardContainer;
    this.titleEnd = titleEnd;
    this.titleStart = titleStart;
    this.valueEnd = valueEnd;
    this.valueStart = valueStart;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTwoHorizontalTitleDescriptionTitlesBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent is given, so the root loses parent-derived layout params and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTwoHorizontalTitleDescriptionTitlesBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the layout's root rather than parent, which is the view bind
    // needs.
    View root = inflater.inflate(R.layout.item_two_horizontal_title_description_titles, parent, false);
    // A null parent with attachToParent true fails here, because addView is called on parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTwoHorizontalTitleDescriptionTitlesBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // Any break jumps past the return to the error path, with id set to the lookup that failed.
    missingId: {
      // Alphabetical lookup order means linearLayoutCompat is reported ahead of valueStart when
      // both are missing.
      id = R.id.linearLayoutCompat;
      LinearLayoutCompat linearLayoutCompat = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutCompat == null) {
        break missingId;
      }

      id = R.id.linearLayoutCompat2;
      LinearLayoutCompat linearLayoutCompat2 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutCompat2 == null) {
        break missingId;
      }

      id = R.id.mainCardContainer;
      MaterialCardView mainCardContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainCardContainer == null) {
        break missingId;
      }

      id = R.id.titleEnd;
      AppCompatTextView titleEnd = ViewBindings.findChildViewById(rootView, id);
      if (titleEnd == null) {
        break missingId;
      }

      id = R.id.titleStart;
      AppCompatTextView titleStart = ViewBindings.findChildViewById(rootView, id);
      if (titleStart == null) {
        break missingId;
      }

      id = R.id.valueEnd;
      AppCompatTextView valueEnd = ViewBindings.findChildViewById(rootView, id);
      if (valueEnd == null) {
        break missingId;
      }

      id = R.id.valueStart;
      AppCompatTextView valueStart = ViewBindings.findChildViewById(rootView, id);
      if (valueStart == null) {
        break missingId;
      }

      // Only reached when all seven lookups succeeded; the FrameLayout cast happens after the
      // searches.
      return new ItemTwoHorizontalTitleDescriptionTitlesBinding((FrameLayout) rootView,
          linearLayoutCompat, linearLayoutCompat2, mainCardContainer, titleEnd, titleStart,
          valueEnd, valueStart);
    }
    // Produces the id's full resource name, e.g. one ending in id/titleEnd when that text view is
    // absent, and appends it to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
