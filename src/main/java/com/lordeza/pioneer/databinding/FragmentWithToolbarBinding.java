/*
 * Binds a toolbar screen: a CoordinatorLayout root holding an app bar, a toolbar, a divider, two
 * text views and a FrameLayout for content. bind looks up six ids in order and throws a
 * NullPointerException naming the first that is absent. The seventh field, fragmentMainContainer,
 * comes from the root itself rather than from a lookup. Both inflate overloads end in bind, so
 * every field of a returned binding is non-null.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.lordeza.pioneer.R;

/**
 * A {@link ViewBinding} implementation for the {@code R.layout.fragment_with_toolbar}
 * layout file.
 *
 * <p>
 * This class contains direct references to the various views in the layout file.
 */
public final class FragmentWithToolbarBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final AppCompatTextView endSecondaryButton;

  @NonNull
  public final AppCompatTextView endTextView;

  /**
   * The same CoordinatorLayout as rootView; bind fills both from the inflated view, giving public
   * access to the root besides getRoot.
   */
  @NonNull
  public final CoordinatorLayout fragmentMainContainer;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final View toolbarDivider;

  /**
   * The binding places nothing in this container; it only holds the reference.
   */
  @NonNull
  public final FrameLayout viewContainer;

  private FragmentWithToolbarBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull AppCompatTextView endSecondaryButton,
      @NonNull AppCompatTextView endTextView, @NonNull CoordinatorLayout fragmentMainContainer,
      @NonNull Toolbar toolbar, @NonNull View toolbarDivider,
      @NonNull FrameLayout viewContainer) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.endSecondaryButton = endSecondaryButton;
    this.endTextView = endTextView;
    this.fragmentMainContainer = fragmentMainContainer;
    this.toolbar = toolbar;
    this.toolbarDivider = toolbarDivider;
    this.viewContainer = viewContainer;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWithToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWithToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {

    // Inflated detached so bind receives the CoordinatorLayout root itself rather than the parent;
    // addView runs afterwards only for attachToParent true, which requires a non-null parent.
    final View root = inflater.inflate(R.layout.fragment_with_toolbar, parent, false);
    if(attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWithToolbarBinding bind(@NonNull View inflated) {

    int id;
    id = R.id.appBarLayout;
    // Typed as AppBarLayout by the assignment, so a view of another class with this id throws
    // ClassCastException before the null check.
    AppBarLayout appBarLayout = ViewBindings.findChildViewById(inflated, id);
    if (appBarLayout == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(
              inflated.getResources().getResourceName(id)
      ));
    }
    id = R.id.endSecondaryButton;
    // endSecondaryButton and endTextView share one type, so their ids alone tell them apart.
    AppCompatTextView endSecondaryButton = ViewBindings.findChildViewById(inflated, id);
    if (endSecondaryButton == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(
              inflated.getResources().getResourceName(id)
      ));
    }
    id = R.id.endTextView;
    AppCompatTextView endTextView = ViewBindings.findChildViewById(inflated, id);
    if (endTextView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(
              inflated.getResources().getResourceName(id)
      ));
    }

    // The root view itself is the main container
    CoordinatorLayout fragmentMainContainer = (CoordinatorLayout) inflated;
    // Lookups resume after the root assignment. Their order only decides which missing id is
    // reported first, for example toolbar before toolbarDivider when both are absent.
    id = R.id.toolbar;
    Toolbar toolbar = ViewBindings.findChildViewById(inflated, id);
    if (toolbar == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(
              inflated.getResources().getResourceName(id)
      ));
    }
    id = R.id.toolbarDivider;
    View toolbarDivider = ViewBindings.findChildViewById(inflated, id);
    if (toolbarDivider == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(
              inflated.getResources().getResourceName(id)
      ));
    }
    id = R.id.viewContainer;
    FrameLayout viewContainer = ViewBindings.findChildViewById(inflated, id);
    if (viewContainer == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(
              inflated.getResources().getResourceName(id)
      ));
    }


    // The root is cast here and in the fragmentMainContainer assignment above; both casts need a
    // CoordinatorLayout, and if the earlier one fails this line is never reached.
    return new FragmentWithToolbarBinding((CoordinatorLayout) inflated, appBarLayout,
        endSecondaryButton, endTextView, fragmentMainContainer, toolbar, toolbarDivider,
        viewContainer);
  }
}
