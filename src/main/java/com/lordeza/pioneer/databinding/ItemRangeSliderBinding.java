/*
 * Wraps the item_range_slider layout, whose LinearLayout root contains a text view and a Material
 * RangeSlider. inflate builds the layout and passes it to bind. bind finds the two children by id
 * and then stores the root twice: once privately for getRoot and once as the public
 * sliderContainer field.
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

import com.google.android.material.slider.RangeSlider;
import com.lordeza.pioneer.R;

public final class ItemRangeSliderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView descriptionText;

  @NonNull
  public final RangeSlider itemRangeSlider;

  /**
   * Same object as rootView, exposed under a public name; it is never a separate child view.
   */
  @NonNull
  public final LinearLayout sliderContainer;

  private ItemRangeSliderBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView descriptionText, @NonNull RangeSlider itemRangeSlider,
      @NonNull LinearLayout sliderContainer) {
    this.rootView = rootView;
    this.descriptionText = descriptionText;
    this.itemRangeSlider = itemRangeSlider;
    this.sliderContainer = sliderContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRangeSliderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRangeSliderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true the parent must not be null, since addView is called on it
    // directly.
    View root = inflater.inflate(R.layout.item_range_slider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRangeSliderBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.descriptionText;
      AppCompatTextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      // If descriptionText was already missing this line is never reached, so the message names
      // descriptionText even when the slider is absent too.
      id = R.id.itemRangeSlider;
      RangeSlider itemRangeSlider = ViewBindings.findChildViewById(rootView, id);
      if (itemRangeSlider == null) {
        break missingId;
      }

      // No lookup is needed because this element is the root itself; the cast throws
      // ClassCastException if the layout's root is not a LinearLayout.
      LinearLayout sliderContainer = (LinearLayout) rootView;

      return new ItemRangeSliderBinding((LinearLayout) rootView, descriptionText, itemRangeSlider,
          sliderContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
