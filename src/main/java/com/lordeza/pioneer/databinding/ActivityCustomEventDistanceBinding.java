package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;

/**
 * Holds direct references to the views of activity_custom_event_distance: the distance entry and
 * the miles/kilometers toggles of the custom event distance screen.
 */
public final class ActivityCustomEventDistanceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ItemEditTextLargeBinding distanceInputItem;

  @NonNull
  public final ToggleButton toggleButtonKilometers;

  @NonNull
  public final ToggleButton toggleButtonMiles;

  @NonNull
  public final Toolbar toolbar;

  private ActivityCustomEventDistanceBinding(@NonNull ConstraintLayout rootView,
      @NonNull ItemEditTextLargeBinding distanceInputItem,
      @NonNull ToggleButton toggleButtonKilometers,
      @NonNull ToggleButton toggleButtonMiles,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.distanceInputItem = distanceInputItem;
    this.toggleButtonKilometers = toggleButtonKilometers;
    this.toggleButtonMiles = toggleButtonMiles;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCustomEventDistanceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCustomEventDistanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_custom_event_distance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCustomEventDistanceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.distanceInputItem;
      View distanceInputItem = ViewBindings.findChildViewById(rootView, id);
      if (distanceInputItem == null) {
        break missingId;
      }
      ItemEditTextLargeBinding binding_distanceInputItem = ItemEditTextLargeBinding.bind(distanceInputItem);

      id = R.id.toggleButtonKilometers;
      ToggleButton toggleButtonKilometers = ViewBindings.findChildViewById(rootView, id);
      if (toggleButtonKilometers == null) {
        break missingId;
      }

      id = R.id.toggleButtonMiles;
      ToggleButton toggleButtonMiles = ViewBindings.findChildViewById(rootView, id);
      if (toggleButtonMiles == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityCustomEventDistanceBinding((ConstraintLayout) rootView, binding_distanceInputItem, toggleButtonKilometers, toggleButtonMiles, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
