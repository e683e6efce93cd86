/*
 * Turns an inflated layout with a CoordinatorLayout root into a Toolbar and a nested
 * FragmentCpCalculateBinding. It gives typed access to the form's views through
 * fragmentCpCalculate. bind resolves the nested section first and the toolbar second, and builds
 * the instance only when both exist.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;

public final class FragmentCpCalculateDialogBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Nested binding: its fields reach the views inside the included section, so callers use
   * fragmentCpCalculate.btnCalculate rather than a separate lookup.
   */
  @NonNull
  public final FragmentCpCalculateBinding fragmentCpCalculate;

  @NonNull
  public final Toolbar toolbar;

  private FragmentCpCalculateDialogBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FragmentCpCalculateBinding fragmentCpCalculate, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.fragmentCpCalculate = fragmentCpCalculate;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCpCalculateDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and returns a detached root, which the caller must attach itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCpCalculateDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.fragment_cp_calculate_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCpCalculateDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.fragmentCpCalculate;
      // The nested section is checked and bound before the toolbar. If both are absent the message
      // names R.id.fragmentCpCalculate, and a failure inside the nested bind surfaces before the
      // toolbar is ever looked up.
      View fragmentCpCalculate = ViewBindings.findChildViewById(rootView, id);
      if (fragmentCpCalculate == null) {
        break missingId;
      }
      FragmentCpCalculateBinding binding_fragmentCpCalculate = FragmentCpCalculateBinding.bind(fragmentCpCalculate);

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires a CoordinatorLayout root; another root type throws ClassCastException.
      return new FragmentCpCalculateDialogBinding((CoordinatorLayout) rootView,
          binding_fragmentCpCalculate, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
