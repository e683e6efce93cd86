/*
 * Binds the editable recyclers layout, a scrolling root holding three recycler views, a title view
 * and an included round-button layout. inflate hands the built hierarchy to bind. bind wraps the
 * included button in its own binding and resolves the remaining views by id, in order. It returns
 * an instance only when every view was found, and otherwise throws naming the first missing id.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;
import com.lordeza.pioneer.custom_views.HorizontalTitleDescriptionView;

public final class FragmentEditableRecyclersBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * A nested binding over an included layout; the button's inner views are reached through this
   * object.
   */
  @NonNull
  public final ItemRoundButtonBinding bottomButton;

  @NonNull
  public final RecyclerView bottomRecyclerView;

  @NonNull
  public final RecyclerView helperRecyclerView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final HorizontalTitleDescriptionView subTitle;

  private FragmentEditableRecyclersBinding(@NonNull NestedScrollView rootView,
      @NonNull ItemRoundButtonBinding bottomButton, @NonNull RecyclerView bottomRecyclerView,
      @NonNull RecyclerView helperRecyclerView, @NonNull RecyclerView recyclerView,
      @NonNull HorizontalTitleDescriptionView subTitle) {
    this.rootView = rootView;
    this.bottomButton = bottomButton;
    this.bottomRecyclerView = bottomRecyclerView;
    this.helperRecyclerView = helperRecyclerView;
    this.recyclerView = recyclerView;
    this.subTitle = subTitle;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditableRecyclersBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attach, so the root is built without parent layout params and left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditableRecyclersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; addView below does, which requires a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_editable_recyclers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditableRecyclersBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.bottomButton;
      // Looked up as a plain View because it is the root of an included layout;
      // ItemRoundButtonBinding.bind below maps it to typed views.
      View bottomButton = ViewBindings.findChildViewById(rootView, id);
      if (bottomButton == null) {
        break missingId;
      }
      // Runs only after the null check, so a missing include is reported under bottomButton, while
      // checking its inner views is left to the nested bind.
      ItemRoundButtonBinding binding_bottomButton = ItemRoundButtonBinding.bind(bottomButton);

      id = R.id.bottomRecyclerView;
      RecyclerView bottomRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (bottomRecyclerView == null) {
        break missingId;
      }

      id = R.id.helperRecyclerView;
      RecyclerView helperRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (helperRecyclerView == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.subTitle;
      HorizontalTitleDescriptionView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      // The root must be a NestedScrollView or this cast throws ClassCastException; no field
      // besides rootView holds the root here.
      return new FragmentEditableRecyclersBinding((NestedScrollView) rootView, binding_bottomButton,
          bottomRecyclerView, helperRecyclerView, recyclerView, subTitle);
    }
    // id still holds the last lookup that returned null, so the message names the first missing
    // view in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
