/*
 * Wraps the critical power layout in typed fields so callers reach its image, button, text views
 * and guideline without repeated id lookups. Both inflate overloads end in bind. bind looks up
 * each required child by id in a fixed order and builds the instance only when every lookup
 * succeeds. Otherwise it throws, naming the first id that was not found.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.lordeza.pioneer.R;

public final class FragmentCriticalPowerUpdatedBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, typed as ConstraintLayout so callers of getRoot
   * need no cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView bgImage;

  @NonNull
  public final MaterialButton btnContinue;

  @NonNull
  public final TextView cpValue;

  /**
   * Not a child lookup: bind assigns the root view here, so this field and rootView always refer
   * to the same object.
   */
  @NonNull
  public final ConstraintLayout fragGreetingContainer;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final TextView msg;

  @NonNull
  public final TextView title;

  private FragmentCriticalPowerUpdatedBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView bgImage, @NonNull MaterialButton btnContinue,
      @NonNull TextView cpValue, @NonNull ConstraintLayout fragGreetingContainer,
      @NonNull Guideline guideline, @NonNull TextView msg, @NonNull TextView title) {
    this.rootView = rootView;
    this.bgImage = bgImage;
    this.btnContinue = btnContinue;
    this.cpValue = cpValue;
    this.fragGreetingContainer = fragGreetingContainer;
    this.guideline = guideline;
    this.msg = msg;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCriticalPowerUpdatedBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the returned root has no parent layout params and stays
    // detached until a caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCriticalPowerUpdatedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach forced to false lets a given parent supply layout params, while
    // attaching is done separately below; a non-null parent is needed whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_critical_power_updated, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCriticalPowerUpdatedBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.bgImage;
      ImageView bgImage = ViewBindings.findChildViewById(rootView, id);
      if (bgImage == null) {
        break missingId;
      }

      id = R.id.btnContinue;
      MaterialButton btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.cpValue;
      TextView cpValue = ViewBindings.findChildViewById(rootView, id);
      if (cpValue == null) {
        break missingId;
      }

      // The layout's root is reused as the container, so that root must be a ConstraintLayout or
      // this cast throws ClassCastException before the remaining lookups run.
      ConstraintLayout fragGreetingContainer = (ConstraintLayout) rootView;

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.msg;
      TextView msg = ViewBindings.findChildViewById(rootView, id);
      if (msg == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new FragmentCriticalPowerUpdatedBinding((ConstraintLayout) rootView, bgImage,
          btnContinue, cpValue, fragGreetingContainer, guideline, msg, title);
    }
    // Turns the numeric id of the first missing view into its resource name; a layout lacking the
    // title view, for example, yields a message ending in "id/title".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
