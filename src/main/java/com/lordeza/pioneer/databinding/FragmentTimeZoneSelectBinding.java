/*
 * Binds the time zone selection screen: a ConstraintLayout holding two header views, a
 * RecyclerView of zones, and an included item bound through ItemTimeZoneBinding. bind resolves
 * each id in a fixed order and throws a NullPointerException naming the first one missing. It
 * hands the included item to ItemTimeZoneBinding.bind, so that item's own children are checked
 * too. Both inflate overloads end in bind, so every field of a returned binding is non-null.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;

/**
 * A {@link ViewBinding} implementation for the {@code R.layout.fragment_time_zone_select}
 * layout file.
 *
 * <p>
 * This class contains direct references to the various views in the layout file.
 */
public final class FragmentTimeZoneSelectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested binding rather than a raw view, giving typed access to the children of the included
   * item.
   */
  @NonNull
  public final ItemTimeZoneBinding currentTimeZoneItem;

  /**
   * Kept as a plain View, so widget-specific methods need a cast by the caller.
   */
  @NonNull
  public final View currentZoneHeader;

  @NonNull
  public final View recyclerViewHeader;

  @NonNull
  public final RecyclerView timeZonesRecyclerView;

  private FragmentTimeZoneSelectBinding(@NonNull ConstraintLayout rootView,
      @NonNull ItemTimeZoneBinding currentTimeZoneItem, @NonNull View currentZoneHeader,
      @NonNull View recyclerViewHeader, @NonNull RecyclerView timeZonesRecyclerView) {
    this.rootView = rootView;
    this.currentTimeZoneItem = currentTimeZoneItem;
    this.currentZoneHeader = currentZoneHeader;
    this.recyclerViewHeader = recyclerViewHeader;
    this.timeZonesRecyclerView = timeZonesRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTimeZoneSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTimeZoneSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {

    // Inflated detached so that bind receives the ConstraintLayout root; addView attaches it
    // afterwards only when attachToParent is true.
    final View root = inflater.inflate(R.layout.fragment_time_zone_select, parent, false);
    if(attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTimeZoneSelectBinding bind(@NonNull View inflated) {

    int id;
    id = R.id.currentTimeZoneItem;
    // Looked up as a plain View because the nested binding, not this class, resolves the included
    // item's contents.
    View currentTimeZoneItem = ViewBindings.findChildViewById(inflated, id);
    if (currentTimeZoneItem == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(
              inflated.getResources().getResourceName(id)
      ));
    }
    // Binding the included item here means that if one of its children is missing,
    // ItemTimeZoneBinding throws now, before the two headers and the RecyclerView are looked up.
    ItemTimeZoneBinding binding_currentTimeZoneItem = ItemTimeZoneBinding.bind(currentTimeZoneItem);
    id = R.id.currentZoneHeader;
    View currentZoneHeader = ViewBindings.findChildViewById(inflated, id);
    if (currentZoneHeader == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(
              inflated.getResources().getResourceName(id)
      ));
    }
    id = R.id.recyclerViewHeader;
    View recyclerViewHeader = ViewBindings.findChildViewById(inflated, id);
    if (recyclerViewHeader == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(
              inflated.getResources().getResourceName(id)
      ));
    }
    id = R.id.timeZonesRecyclerView;
    // Typed as RecyclerView by the assignment, so any other view class under this id throws
    // ClassCastException.
    RecyclerView timeZonesRecyclerView = ViewBindings.findChildViewById(inflated, id);
    if (timeZonesRecyclerView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(
              inflated.getResources().getResourceName(id)
      ));
    }


    // Reached only when all four lookups succeed, so the constructor gets no nulls; the root must
    // be a ConstraintLayout.
    return new FragmentTimeZoneSelectBinding((ConstraintLayout) inflated,
        binding_currentTimeZoneItem, currentZoneHeader, recyclerViewHeader, timeZonesRecyclerView);
  }
}
