/*
 * Binds the dialog form of the time zone picker: a CoordinatorLayout holding a toolbar and the
 * time zone selection layout, included under its own id. bind first finds the included root and
 * binds it through FragmentTimeZoneSelectBinding.bind, then finds the toolbar. A failure inside
 * the inner layout is therefore reported before the toolbar is checked. The outer binding only
 * stores the root and these two results.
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

/**
 * A {@link ViewBinding} implementation for the {@code R.layout.fragment_time_zone_select_dialog}
 * layout file.
 *
 * <p>
 * This class contains direct references to the various views in the layout file.
 */
public final class FragmentTimeZoneSelectDialogBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Gives typed access to the inner screen's views, for example
   * fragmentTimeZoneSelect.timeZonesRecyclerView.
   */
  @NonNull
  public final FragmentTimeZoneSelectBinding fragmentTimeZoneSelect;

  @NonNull
  public final Toolbar timeZoneToolbar;

  private FragmentTimeZoneSelectDialogBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FragmentTimeZoneSelectBinding fragmentTimeZoneSelect,
      @NonNull Toolbar timeZoneToolbar) {
    this.rootView = rootView;
    this.fragmentTimeZoneSelect = fragmentTimeZoneSelect;
    this.timeZoneToolbar = timeZoneToolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTimeZoneSelectDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTimeZoneSelectDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {

    // With attachToParent true a null parent throws at addView; the one-argument overload always
    // passes false and null.
    final View root = inflater.inflate(R.layout.fragment_time_zone_select_dialog, parent, false);
    if(attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTimeZoneSelectDialogBinding bind(@NonNull View inflated) {

    int id;
    id = R.id.fragmentTimeZoneSelect;
    // The included layout's root must carry the id fragmentTimeZoneSelect, because it is found by
    // that id and not by the inner layout's own ids.
    View fragmentTimeZoneSelect = ViewBindings.findChildViewById(inflated, id);
    if (fragmentTimeZoneSelect == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(
              inflated.getResources().getResourceName(id)
      ));
    }
    // Throws the inner class's NullPointerException if any view it requires is absent, or
    // ClassCastException if the included root is not a ConstraintLayout.
    FragmentTimeZoneSelectBinding binding_fragmentTimeZoneSelect = FragmentTimeZoneSelectBinding.bind(fragmentTimeZoneSelect);
    id = R.id.timeZoneToolbar;
    Toolbar timeZoneToolbar = ViewBindings.findChildViewById(inflated, id);
    if (timeZoneToolbar == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(
              inflated.getResources().getResourceName(id)
      ));
    }


    // The root must be a CoordinatorLayout for this cast to succeed.
    return new FragmentTimeZoneSelectDialogBinding((CoordinatorLayout) inflated,
        binding_fragmentTimeZoneSelect, timeZoneToolbar);
  }
}
