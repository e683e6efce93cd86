/*
 * Gives typed access to the views of the activity_edit_event_parameter layout. The inflate methods
 * build the view tree from that resource and pass its root to bind. bind looks up ten required
 * children in a fixed order and wraps the four included rows in their own bindings before
 * constructing the object. If any id is not found, bind throws a NullPointerException naming that
 * id instead of returning a partly filled binding.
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

public final class ActivityEditEventParameterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final View divider;

  /**
   * This and trainingParameterInputItem are two separate ItemEditTextLargeBinding instances, each
   * wrapping the view found under its own id.
   */
  @NonNull
  public final ItemEditTextLargeBinding eventParameterInputItem;

  @NonNull
  public final TextView last90DaysDescription;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final View parameterBottomDivider;

  /**
   * Binding of the included picker row, built from the view found under the parameterPickerView
   * id.
   */
  @NonNull
  public final ItemSettingsPickerBinding parameterPickerView;

  /**
   * Binding of the included reset row, built with ItemSettingsRowNormalBinding.bind.
   */
  @NonNull
  public final ItemSettingsRowNormalBinding resetRow;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ItemEditTextLargeBinding trainingParameterInputItem;

  /**
   * Private. bind is the only caller and supplies values it has already null-checked.
   */
  private ActivityEditEventParameterBinding(@NonNull ConstraintLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull View divider,
      @NonNull ItemEditTextLargeBinding eventParameterInputItem,
      @NonNull TextView last90DaysDescription, @NonNull NestedScrollView nestedScrollView,
      @NonNull View parameterBottomDivider, @NonNull ItemSettingsPickerBinding parameterPickerView,
      @NonNull ItemSettingsRowNormalBinding resetRow, @NonNull Toolbar toolbar,
      @NonNull ItemEditTextLargeBinding trainingParameterInputItem) {
    this.rootView = rootView;
    this.coordinatorLayout = coordinatorLayout;
    this.divider = divider;
    this.eventParameterInputItem = eventParameterInputItem;
    this.last90DaysDescription = last90DaysDescription;
    this.nestedScrollView = nestedScrollView;
    this.parameterBottomDivider = parameterBottomDivider;
    this.parameterPickerView = parameterPickerView;
    this.resetRow = resetRow;
    this.toolbar = toolbar;
    this.trainingParameterInputItem = trainingParameterInputItem;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // The same view that bind received, cast to ConstraintLayout.
    return rootView;
  }

  @NonNull
  public static ActivityEditEventParameterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditEventParameterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the return value the layout root and still lets the
    // parent supply layout parameters. Attaching, when asked, is done by hand and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_edit_event_parameter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditEventParameterBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that, after a break, it holds the id that was not found.
    int id;
    missingId: {
      id = R.id.coordinatorLayout;
      // Null here means no descendant of rootView carries the id, and the break skips straight to
      // the throw below.
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.eventParameterInputItem;
      View eventParameterInputItem = ViewBindings.findChildViewById(rootView, id);
      if (eventParameterInputItem == null) {
        break missingId;
      }
      // Made only after the null check above, so the nested bind always receives a real view.
      ItemEditTextLargeBinding binding_eventParameterInputItem = ItemEditTextLargeBinding.bind(eventParameterInputItem);

      id = R.id.last90DaysDescription;
      TextView last90DaysDescription = ViewBindings.findChildViewById(rootView, id);
      if (last90DaysDescription == null) {
        break missingId;
      }

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.parameterBottomDivider;
      View parameterBottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (parameterBottomDivider == null) {
        break missingId;
      }

      id = R.id.parameterPickerView;
      View parameterPickerView = ViewBindings.findChildViewById(rootView, id);
      if (parameterPickerView == null) {
        break missingId;
      }
      ItemSettingsPickerBinding binding_parameterPickerView = ItemSettingsPickerBinding.bind(parameterPickerView);

      id = R.id.resetRow;
      View resetRow = ViewBindings.findChildViewById(rootView, id);
      if (resetRow == null) {
        break missingId;
      }
      ItemSettingsRowNormalBinding binding_resetRow = ItemSettingsRowNormalBinding.bind(resetRow);

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.trainingParameterInputItem;
      View trainingParameterInputItem = ViewBindings.findChildViewById(rootView, id);
      if (trainingParameterInputItem == null) {
        break missingId;
      }
      ItemEditTextLargeBinding binding_trainingParameterInputItem = ItemEditTextLargeBinding.bind(trainingParameterInputItem);

      // The cast to ConstraintLayout takes place only once all ten lookups have succeeded; a root
      // of another class then fails with ClassCastException.
      return new ActivityEditEventParameterBinding((ConstraintLayout) rootView, coordinatorLayout,
          divider, binding_eventParameterInputItem, last90DaysDescription, nestedScrollView,
          parameterBottomDivider, binding_parameterPickerView, binding_resetRow, toolbar,
          binding_trainingParameterInputItem);
    }
    // getResourceName turns the numeric id into a readable name, for example package:id/toolbar
    // when the toolbar lookup broke out.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
