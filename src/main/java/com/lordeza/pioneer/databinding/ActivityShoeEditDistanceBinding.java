/*
 * Gives typed access to the views of the activity_shoe_edit_distance layout. The inflate overloads
 * create the view tree and pass its root to bind. bind looks up each required view by ID in a
 * fixed order, throws naming the first one absent, and otherwise stores the results in final
 * fields through the private constructor. Three fields hold bindings of included layouts (two
 * ItemEditTextLargeBinding, one ItemSettingsPickerBinding) instead of raw views, so their children
 * are reached through those objects.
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

public final class ActivityShoeEditDistanceBinding implements ViewBinding {
  /**
   * Private and reached through getRoot. Because bind casts the root it is given to
   * ConstraintLayout, the layout's outer view must be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View addedDistanceBottomDivider;

  /**
   * addedDistanceInputItem and distanceShoeInputItem share one nested binding type, each wrapping
   * its own included copy of that layout.
   */
  @NonNull
  public final ItemEditTextLargeBinding addedDistanceInputItem;

  @NonNull
  public final ItemSettingsPickerBinding addedDistancePickerView;

  @NonNull
  public final ConstraintLayout addedDistancePickersContainer;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final ItemEditTextLargeBinding distanceShoeInputItem;

  @NonNull
  public final View endDistanceBottomDivider;

  @NonNull
  public final TextView endDistanceDescription;

  @NonNull
  public final ConstraintLayout endDistancePickersContainer;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Called only from bind once every view is found, so no field is ever null.
   */
  private ActivityShoeEditDistanceBinding(@NonNull ConstraintLayout rootView,
      @NonNull View addedDistanceBottomDivider,
      @NonNull ItemEditTextLargeBinding addedDistanceInputItem,
      @NonNull ItemSettingsPickerBinding addedDistancePickerView,
      @NonNull ConstraintLayout addedDistancePickersContainer,
      @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull ItemEditTextLargeBinding distanceShoeInputItem,
      @NonNull View endDistanceBottomDivider, @NonNull TextView endDistanceDescription,
      @NonNull ConstraintLayout endDistancePickersContainer,
      @NonNull NestedScrollView nestedScrollView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.addedDistanceBottomDivider = addedDistanceBottomDivider;
    this.addedDistanceInputItem = addedDistanceInputItem;
    this.addedDistancePickerView = addedDistancePickerView;
    this.addedDistancePickersContainer = addedDistancePickersContainer;
    this.coordinatorLayout = coordinatorLayout;
    this.distanceShoeInputItem = distanceShoeInputItem;
    this.endDistanceBottomDivider = endDistanceBottomDivider;
    this.endDistanceDescription = endDistanceDescription;
    this.endDistancePickersContainer = endDistancePickersContainer;
    this.nestedScrollView = nestedScrollView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a parent and is not attached.
   */
  @NonNull
  public static ActivityShoeEditDistanceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShoeEditDistanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false in every case, and attaching, if asked for, is done
    // separately. This way bind always receives the inflated root itself rather than the parent.
    View root = inflater.inflate(R.layout.activity_shoe_edit_distance, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShoeEditDistanceBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out to report its ID.
    int id;
    // Lookup order decides the reported ID. If addedDistanceInputItem and toolbar were both
    // absent, id would still hold addedDistanceInputItem at the break, because that lookup comes
    // first.
    missingId: {
      id = R.id.addedDistanceBottomDivider;
      View addedDistanceBottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (addedDistanceBottomDivider == null) {
        break missingId;
      }

      id = R.id.addedDistanceInputItem;
      View addedDistanceInputItem = ViewBindings.findChildViewById(rootView, id);
      if (addedDistanceInputItem == null) {
        break missingId;
      }
      // The nested binding is created straight after its view passes the null check and before the
      // next lookup, so a failure inside it stops bind early.
      ItemEditTextLargeBinding binding_addedDistanceInputItem = ItemEditTextLargeBinding.bind(addedDistanceInputItem);

      id = R.id.addedDistancePickerView;
      View addedDistancePickerView = ViewBindings.findChildViewById(rootView, id);
      if (addedDistancePickerView == null) {
        break missingId;
      }
      ItemSettingsPickerBinding binding_addedDistancePickerView = ItemSettingsPickerBinding.bind(addedDistancePickerView);

      id = R.id.addedDistancePickersContainer;
      ConstraintLayout addedDistancePickersContainer = ViewBindings.findChildViewById(rootView, id);
      if (addedDistancePickersContainer == null) {
        break missingId;
      }

      id = R.id.coordinatorLayout;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.distanceShoeInputItem;
      View distanceShoeInputItem = ViewBindings.findChildViewById(rootView, id);
      if (distanceShoeInputItem == null) {
        break missingId;
      }
      ItemEditTextLargeBinding binding_distanceShoeInputItem = ItemEditTextLargeBinding.bind(distanceShoeInputItem);

      id = R.id.endDistanceBottomDivider;
      View endDistanceBottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (endDistanceBottomDivider == null) {
        break missingId;
      }

      id = R.id.endDistanceDescription;
      TextView endDistanceDescription = ViewBindings.findChildViewById(rootView, id);
      if (endDistanceDescription == null) {
        break missingId;
      }

      id = R.id.endDistancePickersContainer;
      ConstraintLayout endDistancePickersContainer = ViewBindings.findChildViewById(rootView, id);
      if (endDistancePickersContainer == null) {
        break missingId;
      }

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Built only when all eleven lookups succeeded, with the three nested bindings passed in
      // place of the raw views found for them.
      return new ActivityShoeEditDistanceBinding((ConstraintLayout) rootView,
          addedDistanceBottomDivider, binding_addedDistanceInputItem, binding_addedDistancePickerView,
          addedDistancePickersContainer, coordinatorLayout, binding_distanceShoeInputItem,
          endDistanceBottomDivider, endDistanceDescription, endDistancePickersContainer,
          nestedScrollView, toolbar);
    }
    // Resolves the failing numeric ID to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so callers of bind and inflate get either a full binding
    // or an exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
