/*
 * Wraps the item_training_conditions layout: a MaterialCardView root holding two
 * ConstraintLayouts, temperature and humidity texts with their titles, and a water drop image.
 * inflate builds the tree and delegates to bind. bind looks up seven descendants in declaration
 * order and either returns a fully populated binding or throws, naming the first absent id.
 * Nothing is partially bound, since the constructor runs only after every lookup succeeds. The
 * fields are final and public, and callers read the widgets straight from them.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lordeza.pioneer.R;

public final class ItemTrainingConditionsBinding implements ViewBinding {
  /**
   * Exposed through getRoot as a MaterialCardView.
   */
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Must be found by id like the other children. A layout without it fails bind even if every text
   * view is present.
   */
  @NonNull
  public final ConstraintLayout constraintLayout2;

  @NonNull
  public final AppCompatTextView humidity;

  @NonNull
  public final AppCompatTextView humidityTitle;

  /**
   * Checked fourth, after the humidity views, so when it and temperature are both absent,
   * tempContainer is the id named.
   */
  @NonNull
  public final ConstraintLayout tempContainer;

  @NonNull
  public final AppCompatTextView temperature;

  @NonNull
  public final AppCompatTextView temperatureTitle;

  @NonNull
  public final AppCompatImageView waterDrop;

  private ItemTrainingConditionsBinding(@NonNull MaterialCardView rootView,
      @NonNull ConstraintLayout constraintLayout2, @NonNull AppCompatTextView humidity,
      @NonNull AppCompatTextView humidityTitle, @NonNull ConstraintLayout tempContainer,
      @NonNull AppCompatTextView temperature, @NonNull AppCompatTextView temperatureTitle,
      @NonNull AppCompatImageView waterDrop) {
    this.rootView = rootView;
    this.constraintLayout2 = constraintLayout2;
    this.humidity = humidity;
    this.humidityTitle = humidityTitle;
    this.tempContainer = tempContainer;
    this.temperature = temperature;
    this.temperatureTitle = temperatureTitle;
    this.waterDrop = waterDrop;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTrainingConditionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent: no inherited layout parameters and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTrainingConditionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; parent only shapes the layout parameters. attachToParent true
    // with a null parent throws at addView.
    View root = inflater.inflate(R.layout.item_training_conditions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTrainingConditionsBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so a break leaves id equal to the first lookup
    // that returned null. For example, if only waterDrop is missing, all six earlier lookups pass
    // and id ends as R.id.waterDrop.
    missingId: {
      id = R.id.constraintLayout2;
      // The generic result is cast to ConstraintLayout on assignment, so a different view type
      // under this id throws ClassCastException rather than breaking.
      ConstraintLayout constraintLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout2 == null) {
        break missingId;
      }

      id = R.id.humidity;
      AppCompatTextView humidity = ViewBindings.findChildViewById(rootView, id);
      if (humidity == null) {
        break missingId;
      }

      id = R.id.humidityTitle;
      AppCompatTextView humidityTitle = ViewBindings.findChildViewById(rootView, id);
      if (humidityTitle == null) {
        break missingId;
      }

      id = R.id.tempContainer;
      ConstraintLayout tempContainer = ViewBindings.findChildViewById(rootView, id);
      if (tempContainer == null) {
        break missingId;
      }

      id = R.id.temperature;
      AppCompatTextView temperature = ViewBindings.findChildViewById(rootView, id);
      if (temperature == null) {
        break missingId;
      }

      id = R.id.temperatureTitle;
      AppCompatTextView temperatureTitle = ViewBindings.findChildViewById(rootView, id);
      if (temperatureTitle == null) {
        break missingId;
      }

      id = R.id.waterDrop;
      AppCompatImageView waterDrop = ViewBindings.findChildViewById(rootView, id);
      if (waterDrop == null) {
        break missingId;
      }

      // The root cast runs only when all seven children exist, and a root that is not a
      // MaterialCardView fails here.
      return new ItemTrainingConditionsBinding((MaterialCardView) rootView, constraintLayout2,
          humidity, humidityTitle, tempContainer, temperature, temperatureTitle, waterDrop);
    }
    // Turns the remaining id into its resource name to build the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
