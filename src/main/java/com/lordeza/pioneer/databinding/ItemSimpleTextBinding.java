/*
 * Gives typed access to the views of the item_simple_text layout, so callers use fields instead of
 * repeated id lookups. Either inflate overload builds the layout and passes its root to bind. bind
 * finds each child by id, casts the root to LinearLayoutCompat and returns a holder whose fields
 * never change. If a required child is missing, bind throws a NullPointerException that names the
 * missing id, and a root of another class fails with ClassCastException.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;

public final class ItemSimpleTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final AppCompatTextView simpleText;

  @NonNull
  public final LinearLayoutCompat simpleTextContainer;

  @NonNull
  public final View topDivider;

  /**
   * Private so that instances come only from bind, which has already checked that every view is
   * non-null.
   */
  private ItemSimpleTextBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull View bottomDivider, @NonNull AppCompatTextView simpleText,
      @NonNull LinearLayoutCompat simpleTextContainer, @NonNull View topDivider) {
    this.rootView = rootView;
    this.bottomDivider = bottomDivider;
    this.simpleText = simpleText;
    this.simpleTextContainer = simpleTextContainer;
    this.topDivider = topDivider;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSimpleTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent and false means the root gets no layout params from a parent and stays
    // detached until a caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSimpleTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach always false and adds the view below. Passing true to inflate would
    // return the parent instead of the item root, and bind would then search the wrong view.
    View root = inflater.inflate(R.layout.item_simple_text, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, or this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSimpleTextBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // In this labeled block each failed lookup breaks out with id still holding the id that
    // failed, and full success returns from inside the block. For example, if simpleText is
    // absent, id equals R.id.simpleText when the break happens.
    missingId: {
      id = R.id.bottomDivider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.simpleText;
      AppCompatTextView simpleText = ViewBindings.findChildViewById(rootView, id);
      if (simpleText == null) {
        break missingId;
      }

      // The container is the root itself, not a child, so it needs no null check, and the same
      // object fills both rootView and simpleTextContainer.
      LinearLayoutCompat simpleTextContainer = (LinearLayoutCompat) rootView;

      id = R.id.topDivider;
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      return new ItemSimpleTextBinding((LinearLayoutCompat) rootView, bottomDivider, simpleText,
          simpleTextContainer, topDivider);
    }
    // Reached only after a break. getResourceName turns the int id into its full resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
