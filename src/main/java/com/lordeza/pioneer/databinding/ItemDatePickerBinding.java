/*
 * Binds the item_date_picker layout, a LinearLayoutCompat whose one required child is a
 * DatePicker; inflate creates the layout and passes its root to bind, which throws when the picker
 * is absent.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;

public final class ItemDatePickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final DatePicker datePicker;

  private ItemDatePickerBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull DatePicker datePicker) {
    this.rootView = rootView;
    this.datePicker = datePicker;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDatePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDatePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false lets a given parent supply layout params, while addView below
    // attaches only on request and throws NullPointerException for a null parent.
    View root = inflater.inflate(R.layout.item_date_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDatePickerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This is the only lookup, so whenever bind throws, id holds R.id.datePicker and the message
      // names it.
      id = R.id.datePicker;
      DatePicker datePicker = ViewBindings.findChildViewById(rootView, id);
      if (datePicker == null) {
        break missingId;
      }

      // The root is cast only after the picker is found; a root that is not a LinearLayoutCompat
      // throws ClassCastException here.
      return new ItemDatePickerBinding((LinearLayoutCompat) rootView, datePicker);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
