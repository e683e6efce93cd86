/*
 * Wraps the table recycler layout, whose root view is itself a TableFixHeaders, so no child lookup
 * is needed. Both inflate overloads build the view tree, attach it to the parent only on request,
 * and end in bind. bind casts that single root and stores it twice, as the private root and as the
 * public table field.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lordeza.pioneer.R;
import com.lordeza.pioneer.table.TableFixHeaders;

/**
 * A {@link ViewBinding} implementation for the {@code R.layout.fragment_table_recycler}
 * layout file.
 *
 * <p>
 * This class contains direct references to the various views in the layout file.
 */
public final class FragmentTableRecyclerBinding implements ViewBinding {
  @NonNull
  private final TableFixHeaders rootView;

  /**
   * The same object as rootView, because bind passes the one inflated view for both constructor
   * arguments.
   */
  @NonNull
  public final TableFixHeaders table;

  private FragmentTableRecyclerBinding(@NonNull TableFixHeaders rootView,
      @NonNull TableFixHeaders table) {
    this.rootView = rootView;
    this.table = table;
  }

  @Override
  @NonNull
  public TableFixHeaders getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTableRecyclerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTableRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {

    // Inflating with attachToRoot false returns the layout's own root rather than the parent,
    // which is what bind needs. Passing parent still lets it supply layout params. With
    // attachToParent true, parent must be non-null, or addView throws.
    final View root = inflater.inflate(R.layout.fragment_table_recycler, parent, false);
    if(attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTableRecyclerBinding bind(@NonNull View inflated) {
    if (inflated == null) {
      throw new NullPointerException("rootView");
    }


    // The inflated view must be a TableFixHeaders, or this cast throws ClassCastException.
    return new FragmentTableRecyclerBinding((TableFixHeaders) inflated, (TableFixHeaders) inflated);
  }
}
