/*
 * Binds the edit text layout, a FrameLayout root holding one edit box. bind looks up only that box
 * and reuses the root as editTextFrame.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;

public final class FragmentEditTextBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatEditText editTextBox;

  /**
   * Same object as rootView, because bind assigns it from the root cast rather than from a child
   * lookup.
   */
  @NonNull
  public final FrameLayout editTextFrame;

  private FragmentEditTextBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatEditText editTextBox, @NonNull FrameLayout editTextFrame) {
    this.rootView = rootView;
    this.editTextBox = editTextBox;
    this.editTextFrame = editTextFrame;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is forced to false here and done by addView instead, which needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_edit_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditTextBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.editTextBox;
      AppCompatEditText editTextBox = ViewBindings.findChildViewById(rootView, id);
      if (editTextBox == null) {
        break missingId;
      }

      // The root must be a FrameLayout or this cast throws ClassCastException, so editTextBox is
      // the only view whose absence produces the missing-view error.
      FrameLayout editTextFrame = (FrameLayout) rootView;

      return new FragmentEditTextBinding((FrameLayout) rootView, editTextBox, editTextFrame);
    }
    // Only editTextBox can leave the block early, so this message can only name that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
