/*
 * Holds typed references to the nine child views of item_split inside a RelativeLayout root. These
 * are an end section (data, description, icon, icon container and title), three split texts
 * (distance, identifier and time) and a start card. Each inflate overload creates the layout and
 * calls bind. bind checks the children one at a time in the order of the fields and builds the
 * holder only if all nine are present. The first absent child ends binding with a
 * NullPointerException that names its id, so children after it are never looked up. All fields are
 * final, so the holder keeps the views found at bind time.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lordeza.pioneer.R;

public final class ItemSplitBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout endData;

  @NonNull
  public final AppCompatTextView endDescription;

  @NonNull
  public final AppCompatImageView endIcon;

  @NonNull
  public final FrameLayout endIconContainer;

  @NonNull
  public final AppCompatTextView endTitle;

  @NonNull
  public final AppCompatTextView splitDistance;

  @NonNull
  public final AppCompatTextView splitIdentifier;

  @NonNull
  public final AppCompatTextView splitTime;

  @NonNull
  public final MaterialCardView startIcon;

  /**
   * Private, so bind calls it only after all nine lookups have returned non-null views.
   */
  private ItemSplitBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout endData,
      @NonNull AppCompatTextView endDescription, @NonNull AppCompatImageView endIcon,
      @NonNull FrameLayout endIconContainer, @NonNull AppCompatTextView endTitle,
      @NonNull AppCompatTextView splitDistance, @NonNull AppCompatTextView splitIdentifier,
      @NonNull AppCompatTextView splitTime, @NonNull MaterialCardView startIcon) {
    this.rootView = rootView;
    this.endData = endData;
    this.endDescription = endDescription;
    this.endIcon = endIcon;
    this.endIconContainer = endIconContainer;
    this.endTitle = endTitle;
    this.splitDistance = splitDistance;
    this.splitIdentifier = splitIdentifier;
    this.splitTime = splitTime;
    this.startIcon = startIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSplitBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the view is detached and gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSplitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so that root is the RelativeLayout item, not the parent that inflate
    // would return on attach.
    View root = inflater.inflate(R.layout.item_split, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSplitBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // Each step writes id before searching, so after a break id holds the first missing child. For
    // example, if both splitTime and startIcon are absent, the message names splitTime only.
    missingId: {
      id = R.id.endData;
      // The typed locals cast the found views. A view with the right id but the wrong class throws
      // ClassCastException rather than breaking to the error path.
      LinearLayout endData = ViewBindings.findChildViewById(rootView, id);
      if (endData == null) {
        break missingId;
      }

      id = R.id.endDescription;
      AppCompatTextView endDescription = ViewBindings.findChildViewById(rootView, id);
      if (endDescription == null) {
        break missingId;
      }

      id = R.id.endIcon;
      AppCompatImageView endIcon = ViewBindings.findChildViewById(rootView, id);
      if (endIcon == null) {
        break missingId;
      }

      id = R.id.endIconContainer;
      FrameLayout endIconContainer = ViewBindings.findChildViewById(rootView, id);
      if (endIconContainer == null) {
        break missingId;
      }

      id = R.id.endTitle;
      AppCompatTextView endTitle = ViewBindings.findChildViewById(rootView, id);
      if (endTitle == null) {
        break missingId;
      }

      id = R.id.splitDistance;
      AppCompatTextView splitDistance = ViewBindings.findChildViewById(rootView, id);
      if (splitDistance == null) {
        break missingId;
      }

      id = R.id.splitIdentifier;
      AppCompatTextView splitIdentifier = ViewBindings.findChildViewById(rootView, id);
      if (splitIdentifier == null) {
        break missingId;
      }

      id = R.id.splitTime;
      AppCompatTextView splitTime = ViewBindings.findChildViewById(rootView, id);
      if (splitTime == null) {
        break missingId;
      }

      id = R.id.startIcon;
      MaterialCardView startIcon = ViewBindings.findChildViewById(rootView, id);
      if (startIcon == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is not a RelativeLayout.
      return new ItemSplitBinding((RelativeLayout) rootView, endData, endDescription, endIcon,
          endIconContainer, endTitle, splitDistance, splitIdentifier, splitTime, startIcon);
    }
    // Reached only through a break. It turns the failing int id into its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
