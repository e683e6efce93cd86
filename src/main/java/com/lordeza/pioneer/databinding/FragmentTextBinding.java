/*
 * Binds the text layout: a NestedScrollView root holding an AppCompatTextView with the id
 * textContainer. inflate builds the tree detached and adds it to the parent only when asked. It
 * always finishes through bind, which looks up the child by id and fails at once if it is absent,
 * so a returned binding never holds a null view.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;

/**
 * A {@link ViewBinding} implementation for the {@code R.layout.fragment_text}
 * layout file.
 *
 * <p>
 * This class contains direct references to the various views in the layout file.
 */
public final class FragmentTextBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final AppCompatTextView textContainer;

  private FragmentTextBinding(@NonNull NestedScrollView rootView,
      @NonNull AppCompatTextView textContainer) {
    this.rootView = rootView;
    this.textContainer = textContainer;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {

    // With attachToRoot false the returned view is the NestedScrollView root itself, not the
    // parent, so bind can search its children and cast it.
    final View root = inflater.inflate(R.layout.fragment_text, parent, false);
    if(attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTextBinding bind(@NonNull View inflated) {

    int id;
    id = R.id.textContainer;
    // findChildViewById searches the root's descendants for the id. The result's type comes from
    // the assignment, so a view of another class under this id fails with ClassCastException
    // rather than reaching the null check.
    AppCompatTextView textContainer = ViewBindings.findChildViewById(inflated, id);
    if (textContainer == null) {
      // The message names the id through getResourceName, in the form
      // "com.lordeza.pioneer:id/textContainer", so a layout that lost the view is reported by
      // name, not by number.
      throw new NullPointerException("Missing required view with ID: ".concat(
              inflated.getResources().getResourceName(id)
      ));
    }


    // Requires the root to be a NestedScrollView; the text view was already checked above.
    return new FragmentTextBinding((NestedScrollView) inflated, textContainer);
  }
}
