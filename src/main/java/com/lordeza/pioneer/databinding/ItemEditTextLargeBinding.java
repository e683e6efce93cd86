/*
 * Binds the item_edit_text_large layout: a ConstraintLayout root with a title, an EditText, an
 * accessory image and four divider views. inflate creates the views and bind resolves them,
 * checking seven ids in a set order and failing at the first one missing. The holder exposes the
 * views as final public fields, while the root is reachable only through getRoot.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;

public final class ItemEditTextLargeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView accessoryImage;

  /**
   * bottomDivider, bottomDividerBackground and bottomInsetDivider are three separate required
   * views; each needs its own id in the layout, or bind fails.
   */
  @NonNull
  public final View bottomDivider;

  @NonNull
  public final View bottomDividerBackground;

  @NonNull
  public final View bottomInsetDivider;

  @NonNull
  public final EditText editText;

  @NonNull
  public final TextView title;

  @NonNull
  public final View topDivider;

  private ItemEditTextLargeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView accessoryImage, @NonNull View bottomDivider,
      @NonNull View bottomDividerBackground, @NonNull View bottomInsetDivider,
      @NonNull EditText editText, @NonNull TextView title, @NonNull View topDivider) {
    this.rootView = rootView;
    this.accessoryImage = accessoryImage;
    this.bottomDivider = bottomDivider;
    this.bottomDividerBackground = bottomDividerBackground;
    this.bottomInsetDivider = bottomInsetDivider;
    this.editText = editText;
    this.title = title;
    this.topDivider = topDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEditTextLargeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEditTextLargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true the caller must pass a non-null parent, since addView is called
    // on it; when it is false, parent may be null.
    View root = inflater.inflate(R.layout.item_edit_text_large, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEditTextLargeBinding bind(@NonNull View rootView) {
    // Set before every lookup, so after a break it names the view that was not found.
    int id;
    missingId: {
      id = R.id.accessoryImage;
      ImageView accessoryImage = ViewBindings.findChildViewById(rootView, id);
      if (accessoryImage == null) {
        break missingId;
      }

      id = R.id.bottomDivider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.bottomDividerBackground;
      View bottomDividerBackground = ViewBindings.findChildViewById(rootView, id);
      if (bottomDividerBackground == null) {
        break missingId;
      }

      id = R.id.bottomInsetDivider;
      View bottomInsetDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomInsetDivider == null) {
        break missingId;
      }

      id = R.id.editText;
      // The result is typed as EditText, so a view with this id but of another class fails the
      // assignment with a ClassCastException.
      EditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.topDivider;
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      return new ItemEditTextLargeBinding((ConstraintLayout) rootView, accessoryImage,
          bottomDivider, bottomDividerBackground, bottomInsetDivider, editText, title, topDivider);
    }
    // For instance, a layout without accessoryImage stops at the first lookup, and the message
    // names :id/accessoryImage even if later views are also missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
