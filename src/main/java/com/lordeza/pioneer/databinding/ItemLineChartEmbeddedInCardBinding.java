/*
 * Binds R.layout.item_line_chart_embedded_in_card and keeps only its MaterialCardView root. No
 * child views are resolved, so bind never looks up an id.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.lordeza.pioneer.R;

public final class ItemLineChartEmbeddedInCardBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  private ItemLineChartEmbeddedInCardBinding(@NonNull MaterialCardView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLineChartEmbeddedInCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLineChartEmbeddedInCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; the view is attached only through addView, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.item_line_chart_embedded_in_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLineChartEmbeddedInCardBinding bind(@NonNull View rootView) {
    // Only a null root is rejected, with a message naming the parameter; there is no missing-id
    // path.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a MaterialCardView throws ClassCastException.
    return new ItemLineChartEmbeddedInCardBinding((MaterialCardView) rootView);
  }
}
