/*
 * Binds a selection layout inside a ScrollView root to six MaterialButton fields, one per option
 * including otherButton. inflate loads the layout and bind looks up each button by id in
 * alphabetical field order; the holder is built only when all six are found, otherwise a
 * NullPointerException names the first missing id. No listeners are set here, so callers wire
 * click handling on the returned fields.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.lordeza.pioneer.R;

public final class ViewWatchBrandSelectBinding implements ViewBinding {
  /**
   * A ScrollView allows a single direct child, so the buttons are descendants found by id rather
   * than direct children of this root.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton corosButton;

  @NonNull
  public final MaterialButton garminButton;

  @NonNull
  public final MaterialButton otherButton;

  @NonNull
  public final MaterialButton polarButton;

  @NonNull
  public final MaterialButton suuntoButton;

  @NonNull
  public final MaterialButton wahooButton;

  private ViewWatchBrandSelectBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton corosButton, @NonNull MaterialButton garminButton,
      @NonNull MaterialButton otherButton, @NonNull MaterialButton polarButton,
      @NonNull MaterialButton suuntoButton, @NonNull MaterialButton wahooButton) {
    this.rootView = rootView;
    this.corosButton = corosButton;
    this.garminButton = garminButton;
    this.otherButton = otherButton;
    this.polarButton = polarButton;
    this.suuntoButton = suuntoButton;
    this.wahooButton = wahooButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWatchBrandSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root unattached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewWatchBrandSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is false here; addView below is the only attach step.
    View root = inflater.inflate(R.layout.view_watch_brand_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWatchBrandSelectBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    // Six checks run in sequence with identical shape; adding a button means adding its lookup
    // here, a field, and a constructor parameter in matching order.
    missingId: {
      id = R.id.corosButton;
      MaterialButton corosButton = ViewBindings.findChildViewById(rootView, id);
      if (corosButton == null) {
        break missingId;
      }

      id = R.id.garminButton;
      MaterialButton garminButton = ViewBindings.findChildViewById(rootView, id);
      if (garminButton == null) {
        break missingId;
      }

      id = R.id.otherButton;
      MaterialButton otherButton = ViewBindings.findChildViewById(rootView, id);
      if (otherButton == null) {
        break missingId;
      }

      id = R.id.polarButton;
      MaterialButton polarButton = ViewBindings.findChildViewById(rootView, id);
      if (polarButton == null) {
        break missingId;
      }

      id = R.id.suuntoButton;
      MaterialButton suuntoButton = ViewBindings.findChildViewById(rootView, id);
      if (suuntoButton == null) {
        break missingId;
      }

      id = R.id.wahooButton;
      MaterialButton wahooButton = ViewBindings.findChildViewById(rootView, id);
      if (wahooButton == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order; since all six share the type
      // MaterialButton, a swapped order would still compile and bind the wrong buttons.
      return new ViewWatchBrandSelectBinding((ScrollView) rootView, corosButton, garminButton,
          otherButton, polarButton, suuntoButton, wahooButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
