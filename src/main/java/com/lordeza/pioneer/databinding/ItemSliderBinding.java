/*
 * Binds item_slider, whose root is the Material Slider itself, so there are no child lookups. bind
 * casts the root and stores it twice, as rootView and as perceivedEffortSlider.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.slider.Slider;
import com.lordeza.pioneer.R;

public final class ItemSliderBinding implements ViewBinding {
  @NonNull
  private final Slider rootView;

  @NonNull
  public final Slider perceivedEffortSlider;

  /**
   * When built through bind, both arguments are the same Slider object.
   */
  private ItemSliderBinding(@NonNull Slider rootView, @NonNull Slider perceivedEffortSlider) {
    this.rootView = rootView;
    this.perceivedEffortSlider = perceivedEffortSlider;
  }

  @Override
  @NonNull
  public Slider getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSliderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSliderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is attached after inflation, so root is the slider, not the parent.
    View root = inflater.inflate(R.layout.item_slider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSliderBinding bind(@NonNull View rootView) {
    // No children are searched, so this null check and the cast below are the only ways bind can
    // fail. A null root throws with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the inflated root is not a Slider.
    Slider perceivedEffortSlider = (Slider) rootView;

    return new ItemSliderBinding((Slider) rootView, perceivedEffortSlider);
  }
}
