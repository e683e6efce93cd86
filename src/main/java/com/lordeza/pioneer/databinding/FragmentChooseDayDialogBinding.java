/*
 * Turns an inflated layout with a CoordinatorLayout root into typed references: a Toolbar and a
 * nested FragmentChooseDayBinding. Both inflate overloads end in bind. bind finds each required
 * child in turn and then either builds the instance or throws, naming the first ID it could not
 * find.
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

public final class FragmentChooseDayDialogBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Toolbar chooseDayToolbar;

  @NonNull
  public final FragmentChooseDayBinding fragmentChooseDay;

  /**
   * The constructor is private, so instances come only from bind, which passes in views it has
   * already found.
   */
  private FragmentChooseDayDialogBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Toolbar chooseDayToolbar, @NonNull FragmentChooseDayBinding fragmentChooseDay) {
    this.rootView = rootView;
    this.chooseDayToolbar = chooseDayToolbar;
    this.fragmentChooseDay = fragmentChooseDay;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChooseDayDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is inflated with no parent and is not attached, so the caller must place getRoot()
    // in a view tree itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChooseDayDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When parent is non-null, inflating against it with attach false still gives the root layout
    // params from parent. addView then attaches only on request, and it needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_choose_day_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChooseDayDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so a break leaves it naming the absent view. If the toolbar is
    // missing, the exception names R.id.chooseDayToolbar and the second lookup never runs.
    missingId: {
      id = R.id.chooseDayToolbar;
      Toolbar chooseDayToolbar = ViewBindings.findChildViewById(rootView, id);
      if (chooseDayToolbar == null) {
        break missingId;
      }

      id = R.id.fragmentChooseDay;
      View fragmentChooseDay = ViewBindings.findChildViewById(rootView, id);
      if (fragmentChooseDay == null) {
        break missingId;
      }
      FragmentChooseDayBinding binding_fragmentChooseDay = FragmentChooseDayBinding.bind(fragmentChooseDay);

      // The layout root must be a CoordinatorLayout, or this cast throws ClassCastException.
      return new FragmentChooseDayDialogBinding((CoordinatorLayout) rootView, chooseDayToolbar,
          binding_fragmentChooseDay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
