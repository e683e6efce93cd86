/*
 * Wraps item_spread_out_countdown, a ConstraintLayout holding four included countdown views. bind
 * finds each include by id and binds it at once with ViewCountdownItemBinding.bind, so the holder
 * exposes four nested bindings rather than raw views. Lookups run from counter1 to counter4, and
 * the first missing include ends binding with a NullPointerException that names its id. Any
 * exception thrown by a nested bind passes through this bind uncaught.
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

import com.lordeza.pioneer.R;

public final class ItemSpreadOutCountdownBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The nested binding for the counter1 include. Its own fields reach the views inside that
   * include.
   */
  @NonNull
  public final ViewCountdownItemBinding counter1;

  @NonNull
  public final ViewCountdownItemBinding counter2;

  @NonNull
  public final ViewCountdownItemBinding counter3;

  @NonNull
  public final ViewCountdownItemBinding counter4;

  /**
   * Private, so only bind builds it, and each counter passed in is already bound.
   */
  private ItemSpreadOutCountdownBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewCountdownItemBinding counter1, @NonNull ViewCountdownItemBinding counter2,
      @NonNull ViewCountdownItemBinding counter3, @NonNull ViewCountdownItemBinding counter4) {
    this.rootView = rootView;
    this.counter1 = counter1;
    this.counter2 = counter2;
    this.counter3 = counter3;
    this.counter4 = counter4;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSpreadOutCountdownBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent, so the view is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSpreadOutCountdownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so that root is this layout's ConstraintLayout, which bind casts.
    View root = inflater.inflate(R.layout.item_spread_out_countdown, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSpreadOutCountdownBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // id is set again before each lookup, so a break reports the include that was not found. For
    // example, if only the third is missing, the message names counter3, and the bindings already
    // made for counters 1 and 2 are dropped.
    missingId: {
      id = R.id.counter1;
      View counter1 = ViewBindings.findChildViewById(rootView, id);
      if (counter1 == null) {
        break missingId;
      }
      // Binding happens right after the null check, and it is given the include's own view, not
      // this layout's root.
      ViewCountdownItemBinding binding_counter1 = ViewCountdownItemBinding.bind(counter1);

      id = R.id.counter2;
      View counter2 = ViewBindings.findChildViewById(rootView, id);
      if (counter2 == null) {
        break missingId;
      }
      ViewCountdownItemBinding binding_counter2 = ViewCountdownItemBinding.bind(counter2);

      id = R.id.counter3;
      View counter3 = ViewBindings.findChildViewById(rootView, id);
      if (counter3 == null) {
        break missingId;
      }
      ViewCountdownItemBinding binding_counter3 = ViewCountdownItemBinding.bind(counter3);

      id = R.id.counter4;
      View counter4 = ViewBindings.findChildViewById(rootView, id);
      if (counter4 == null) {
        break missingId;
      }
      ViewCountdownItemBinding binding_counter4 = ViewCountdownItemBinding.bind(counter4);

      // The root cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new ItemSpreadOutCountdownBinding((ConstraintLayout) rootView, binding_counter1,
          binding_counter2, binding_counter3, binding_counter4);
    }
    // Turns the missing include's id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
