/*
 * Gives typed access to the MaterialButton and the outline view of the view_pill_button layout,
 * whose root is a ConstraintLayout. Both inflate overloads inflate the layout unattached,
 * optionally add it to the parent, and pass the root to bind. bind finds both children and either
 * builds the binding or throws naming the first missing id.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.lordeza.pioneer.R;

public final class ViewPillButtonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton button;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View lordezaGradientOutline;

  private ViewPillButtonBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton button,
      @NonNull View lordezaGradientOutline) {
    this.rootView = rootView;
    this.button = button;
    this.lordezaGradientOutline = lordezaGradientOutline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPillButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPillButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_pill_button, parent, false);
    // A true attachToParent needs a non-null parent, because parent is dereferenced here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPillButtonBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.button;
      MaterialButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.lordezaGradientOutline;
      View lordezaGradientOutline = ViewBindings.findChildViewById(rootView, id);
      if (lordezaGradientOutline == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout makes this cast throw ClassCastException.
      return new ViewPillButtonBinding((ConstraintLayout) rootView, button, lordezaGradientOutline);
    }
    // button is checked first, so when both children are absent the message names button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
