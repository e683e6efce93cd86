/*
 * Binds the fragment_indoor_config layout: a ConstraintLayout root holding two NumberPicker views
 * and two TextView views. Either inflate overload builds the tree and passes its root to bind.
 * bind finds all four children by id in a fixed order. It throws a NullPointerException naming the
 * first id it cannot find, and otherwise returns a binding whose fields never change.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;

public final class FragmentIndoorConfigBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NumberPicker inclineFractionPicker;

  @NonNull
  public final NumberPicker inclineIntegerPicker;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView valueIncline;

  /**
   * Private so each instance comes from bind, after every view has been found.
   */
  private FragmentIndoorConfigBinding(@NonNull ConstraintLayout rootView,
      @NonNull NumberPicker inclineFractionPicker, @NonNull NumberPicker inclineIntegerPicker,
      @NonNull TextView title, @NonNull TextView valueIncline) {
    this.rootView = rootView;
    this.inclineFractionPicker = inclineFractionPicker;
    this.inclineIntegerPicker = inclineIntegerPicker;
    this.title = title;
    this.valueIncline = valueIncline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentIndoorConfigBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, leaving placement of getRoot() to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentIndoorConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params here; attaching is done below and calls addView on
    // parent, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_indoor_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentIndoorConfigBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id for the error message.
    int id;
    // Order matters for the error: inclineFractionPicker is checked first, then
    // inclineIntegerPicker, title and valueIncline, and only the first missing one is named.
    missingId: {
      id = R.id.inclineFractionPicker;
      NumberPicker inclineFractionPicker = ViewBindings.findChildViewById(rootView, id);
      if (inclineFractionPicker == null) {
        break missingId;
      }

      id = R.id.inclineIntegerPicker;
      NumberPicker inclineIntegerPicker = ViewBindings.findChildViewById(rootView, id);
      if (inclineIntegerPicker == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.valueIncline;
      TextView valueIncline = ViewBindings.findChildViewById(rootView, id);
      if (valueIncline == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed; the root cast throws ClassCastException if
      // the root is not a ConstraintLayout.
      return new FragmentIndoorConfigBinding((ConstraintLayout) rootView, inclineFractionPicker,
          inclineIntegerPicker, title, valueIncline);
    }
    // Turns the integer id into a resource name so the exception names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
