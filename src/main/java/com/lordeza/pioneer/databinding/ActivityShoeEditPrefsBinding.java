/*
 * Gives typed access to the views of the activity_shoe_edit_prefs layout. The inflate overloads
 * build the view tree and hand its root to bind. bind finds the eight required views by ID, wraps
 * the two included layouts in ItemSwitchRowBinding and ItemEditTextLargeBinding, and passes
 * everything to the private constructor. A missing view ends in an exception naming it instead of
 * a partial object.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;

public final class ActivityShoeEditPrefsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final TextView defaultDescription;

  /**
   * Holds the binding of the included switch row, not the row's view; the row's inner views are
   * reached through it.
   */
  @NonNull
  public final ItemSwitchRowBinding defaultSwitch;

  @NonNull
  public final View defaultSwitchBottomDivider;

  @NonNull
  public final View defaultSwitchTopDivider;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final ItemEditTextLargeBinding nicknameInputItem;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Only bind calls this, with every argument already checked for null.
   */
  private ActivityShoeEditPrefsBinding(@NonNull ConstraintLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull TextView defaultDescription,
      @NonNull ItemSwitchRowBinding defaultSwitch,
      @NonNull View defaultSwitchBottomDivider, @NonNull View defaultSwitchTopDivider,
      @NonNull NestedScrollView nestedScrollView,
      @NonNull ItemEditTextLargeBinding nicknameInputItem, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.coordinatorLayout = coordinatorLayout;
    this.defaultDescription = defaultDescription;
    this.defaultSwitch = defaultSwitch;
    this.defaultSwitchBottomDivider = defaultSwitchBottomDivider;
    this.defaultSwitchTopDivider = defaultSwitchTopDivider;
    this.nestedScrollView = nestedScrollView;
    this.nicknameInputItem = nicknameInputItem;
    this.toolbar = toolbar;
  }

  /**
   * Returns the root bind received, typed as ConstraintLayout by the cast in bind.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShoeEditPrefsBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShoeEditPrefsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached in every case, so the returned view is the layout root, which bind needs;
    // the parent, when given, only provides layout params.
    View root = inflater.inflate(R.layout.activity_shoe_edit_prefs, parent, false);
    // Requires a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShoeEditPrefsBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out to report its ID.
    int id;
    // With defaultSwitch absent, the break leaves id as R.id.defaultSwitch and the message names
    // it, even if later views such as toolbar are also missing.
    missingId: {
      id = R.id.coordinatorLayout;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.defaultDescription;
      TextView defaultDescription = ViewBindings.findChildViewById(rootView, id);
      if (defaultDescription == null) {
        break missingId;
      }

      id = R.id.defaultSwitch;
      View defaultSwitch = ViewBindings.findChildViewById(rootView, id);
      if (defaultSwitch == null) {
        break missingId;
      }
      // The nested bind runs here, before nicknameInputItem and toolbar are looked up.
      ItemSwitchRowBinding binding_defaultSwitch = ItemSwitchRowBinding.bind(defaultSwitch);

      id = R.id.defaultSwitchBottomDivider;
      View defaultSwitchBottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (defaultSwitchBottomDivider == null) {
        break missingId;
      }

      id = R.id.defaultSwitchTopDivider;
      View defaultSwitchTopDivider = ViewBindings.findChildViewById(rootView, id);
      if (defaultSwitchTopDivider == null) {
        break missingId;
      }

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.nicknameInputItem;
      View nicknameInputItem = ViewBindings.findChildViewById(rootView, id);
      if (nicknameInputItem == null) {
        break missingId;
      }
      ItemEditTextLargeBinding binding_nicknameInputItem = ItemEditTextLargeBinding.bind(nicknameInputItem);

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout here, so a root of another type throws
      // ClassCastException even though all views were found.
      return new ActivityShoeEditPrefsBinding((ConstraintLayout) rootView, coordinatorLayout,
          defaultDescription, binding_defaultSwitch, defaultSwitchBottomDivider,
          defaultSwitchTopDivider, nestedScrollView, binding_nicknameInputItem, toolbar);
    }
    // Converts the failing ID into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
