/*
 * Binds the fragment_rsb_description_dialog layout, whose root must be a CoordinatorLayout, to a
 * text view, a toolbar and a nested description view. bind finds each child by id in order, wraps
 * the nested view through FragmentRsbDescriptionBinding.bind, and only then builds the instance.
 * The nested binding is kept as a field, so its RecyclerView is reached through
 * fragmentRsbDescription.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;

public final class FragmentRsbDescriptionDialogBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppCompatTextView endTextView;

  /**
   * This is a binding for the nested description view, not a view itself; its getRoot returns that
   * view.
   */
  @NonNull
  public final FragmentRsbDescriptionBinding fragmentRsbDescription;

  @NonNull
  public final Toolbar rsbDescriptionToolbar;

  private FragmentRsbDescriptionDialogBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppCompatTextView endTextView,
      @NonNull FragmentRsbDescriptionBinding fragmentRsbDescription,
      @NonNull Toolbar rsbDescriptionToolbar) {
    this.rootView = rootView;
    this.endTextView = endTextView;
    this.fragmentRsbDescription = fragmentRsbDescription;
    this.rsbDescriptionToolbar = rsbDescriptionToolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRsbDescriptionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRsbDescriptionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters here, and attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_rsb_description_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRsbDescriptionDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.endTextView;
      AppCompatTextView endTextView = ViewBindings.findChildViewById(rootView, id);
      if (endTextView == null) {
        break missingId;
      }

      id = R.id.fragmentRsbDescription;
      // This is looked up as a plain View because its actual type is checked by the nested bind
      // below.
      View fragmentRsbDescription = ViewBindings.findChildViewById(rootView, id);
      if (fragmentRsbDescription == null) {
        break missingId;
      }
      // The nested bind can throw its own NullPointerException naming descriptionsRecyclerView, or
      // a ClassCastException if this view is not a ConstraintLayout. It runs before the toolbar
      // lookup, so those errors take precedence over a missing toolbar.
      FragmentRsbDescriptionBinding binding_fragmentRsbDescription = FragmentRsbDescriptionBinding.bind(fragmentRsbDescription);

      id = R.id.rsbDescriptionToolbar;
      Toolbar rsbDescriptionToolbar = ViewBindings.findChildViewById(rootView, id);
      if (rsbDescriptionToolbar == null) {
        break missingId;
      }

      // The root is cast to CoordinatorLayout only here, after every lookup, so a missing child is
      // reported before a wrong root type.
      return new FragmentRsbDescriptionDialogBinding((CoordinatorLayout) rootView, endTextView,
          binding_fragmentRsbDescription, rsbDescriptionToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
