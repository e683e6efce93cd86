/*
 * Gives field access to the six named views of one inflated item_shoe row, using framework
 * ImageView and TextView types plus two plain View fields. inflate builds the tree and calls bind.
 * bind resolves the ids in a fixed order, throws naming the first missing one, and otherwise
 * stores the views through the private constructor.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;

public final class ItemShoeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView checkImage;

  @NonNull
  public final View divider;

  /**
   * Declared as View like divider, so the lookup accepts any view class with this id.
   */
  @NonNull
  public final View header;

  @NonNull
  public final TextView mileage;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView nickname;

  private ItemShoeBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView checkImage,
      @NonNull View divider, @NonNull View header, @NonNull TextView mileage, @NonNull TextView name,
      @NonNull TextView nickname) {
    this.rootView = rootView;
    this.checkImage = checkImage;
    this.divider = divider;
    this.header = header;
    this.mileage = mileage;
    this.name = name;
    this.nickname = nickname;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemShoeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemShoeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The row is inflated unattached so the returned view is its own root; parent, if given, only
    // supplies layout params, and addView below attaches it when asked.
    View root = inflater.inflate(R.layout.item_shoe, parent, false);
    // attachToParent true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemShoeBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so the error names the first missing one.
    int id;
    // Each lookup that returns null breaks here, leaving id at that view. If header is the first
    // view not found, checkImage and divider resolved before it and the exception message ends
    // with header's resource name.
    missingId: {
      id = R.id.checkImage;
      ImageView checkImage = ViewBindings.findChildViewById(rootView, id);
      if (checkImage == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.mileage;
      // TextView accepts any subclass, so an AppCompatTextView in the layout also satisfies this
      // cast.
      TextView mileage = ViewBindings.findChildViewById(rootView, id);
      if (mileage == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.nickname;
      TextView nickname = ViewBindings.findChildViewById(rootView, id);
      if (nickname == null) {
        break missingId;
      }

      // The layout's top element must be a ConstraintLayout, or this cast throws
      // ClassCastException.
      return new ItemShoeBinding((ConstraintLayout) rootView, checkImage, divider, header, mileage,
          name, nickname);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
