/*
 * Binds the add-metric row layout, holding its root RelativeLayout plus one image view and one
 * text view, each found once by ID. Both inflate paths end in bind, which checks addButton and
 * then itemActiontitle, and throws NullPointerException naming the first one absent.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;

public final class ItemAddMetricBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView addButton;

  @NonNull
  public final AppCompatTextView itemActiontitle;

  private ItemAddMetricBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView addButton, @NonNull AppCompatTextView itemActiontitle) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.itemActiontitle = itemActiontitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAddMetricBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAddMetricBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent without attaching, then adds the view only when asked, so bind
    // receives the new root either way. Passing true requires a non-null parent.
    View root = inflater.inflate(R.layout.item_add_metric, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAddMetricBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A failed lookup breaks to the throw while id still holds that view's ID. The root must be a
    // RelativeLayout, or the cast in the return throws ClassCastException.
    missingId: {
      id = R.id.addButton;
      AppCompatImageView addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.itemActiontitle;
      AppCompatTextView itemActiontitle = ViewBindings.findChildViewById(rootView, id);
      if (itemActiontitle == null) {
        break missingId;
      }

      return new ItemAddMetricBinding((RelativeLayout) rootView, addButton, itemActiontitle);
    }
    // getResourceName converts the failing ID into its readable resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
