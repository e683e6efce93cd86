/*
 * Gives typed, non-null access to the views of the activity_select_event_target layout, so callers
 * need no ID lookups of their own. A caller either inflates the layout through one of the inflate
 * overloads or passes an already inflated root to bind. Both paths end in bind, which looks up
 * each required view by ID, wraps included layouts in their own binding classes and hands the
 * results to the private constructor. The finished object is read-only: every field is final and
 * set once, and getRoot returns the view that bind was given.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;

public final class ActivitySelectEventTargetBinding implements ViewBinding {
  /**
   * Kept private, so the root is reached through getRoot, which returns it already typed as
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView card;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final View divider;

  @NonNull
  public final View divider2;

  @NonNull
  public final TextView editTargetTextView;

  @NonNull
  public final View editTargetTextViewBottomDivider;

  /**
   * The four picker fields (hours, minutes, power, seconds) share the ItemSettingsPickerBinding
   * type. Each holds the binding of one included layout rather than a view, so its inner views are
   * reached through that object.
   */
  @NonNull
  public final ItemSettingsPickerBinding hoursPickerView;

  @NonNull
  public final ItemSettingsPickerBinding minutesPickerView;

  @NonNull
  public final View pickersBottomDivider;

  @NonNull
  public final ItemSettingsPickerBinding powerPickerView;

  @NonNull
  public final TextView recommendedPowerDescription;

  @NonNull
  public final ItemSettingsPickerBinding secondsPickerView;

  @NonNull
  public final ItemSettingsRowSpacerBinding spacer1;

  @NonNull
  public final ItemSettingsRowSpacerBinding spacer2;

  @NonNull
  public final ItemSettingsRowSpacerBinding spacer3;

  /**
   * Like the spacers, this holds a nested binding; its own bind was called on the found view
   * before this object was built.
   */
  @NonNull
  public final ItemEventTargetBinding targetItem;

  @NonNull
  public final ConstraintLayout targetPickersContainer;

  @NonNull
  public final ConstraintLayout targetRow;

  @NonNull
  public final ToggleButton toggleButtonPower;

  @NonNull
  public final ToggleButton toggleButtonTime;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView unit;

  /**
   * Only bind calls this constructor, and only after every lookup has succeeded, so no argument is
   * null and each field is assigned exactly once.
   */
  private ActivitySelectEventTargetBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView card, @NonNull ConstraintLayout constraintLayout,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull View divider,
      @NonNull View divider2, @NonNull TextView editTargetTextView,
      @NonNull View editTargetTextViewBottomDivider,
      @NonNull ItemSettingsPickerBinding hoursPickerView,
      @NonNull ItemSettingsPickerBinding minutesPickerView,
      @NonNull View pickersBottomDivider, @NonNull ItemSettingsPickerBinding powerPickerView,
      @NonNull TextView recommendedPowerDescription,
      @NonNull ItemSettingsPickerBinding secondsPickerView,
      @NonNull ItemSettingsRowSpacerBinding spacer1, @NonNull ItemSettingsRowSpacerBinding spacer2,
      @NonNull ItemSettingsRowSpacerBinding spacer3, @NonNull ItemEventTargetBinding targetItem,
      @NonNull ConstraintLayout targetPickersContainer, @NonNull ConstraintLayout targetRow,
      @NonNull ToggleButton toggleButtonPower, @NonNull ToggleButton toggleButtonTime,
      @NonNull Toolbar toolbar, @NonNull TextView unit) {
    this.rootView = rootView;
    this.card = card;
    this.constraintLayout = constraintLayout;
    this.coordinatorLayout = coordinatorLayout;
    this.divider = divider;
    this.divider2 = divider2;
    this.editTargetTextView = editTargetTextView;
    this.editTargetTextViewBottomDivider = editTargetTextViewBottomDivider;
    this.hoursPickerView = hoursPickerView;
    this.minutesPickerView = minutesPickerView;
    this.pickersBottomDivider = pickersBottomDivider;
    this.powerPickerView = powerPickerView;
    this.recommendedPowerDescription = recommendedPowerDescription;
    this.secondsPickerView = secondsPickerView;
    this.spacer1 = spacer1;
    this.spacer2 = spacer2;
    this.spacer3 = spacer3;
    this.targetItem = targetItem;
    this.targetPickersContainer = targetPickersContainer;
    this.targetRow = targetRow;
    this.toggleButtonPower = toggleButtonPower;
    this.toggleButtonTime = toggleButtonTime;
    this.toolbar = toolbar;
    this.unit = unit;
  }

  /**
   * Satisfies ViewBinding by returning the view bind received, which was cast once to
   * ConstraintLayout, so the result is never null.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut with no parent and no attaching. Without a parent, the inflater ignores the root's
   * XML layout params until the root is added somewhere.
   */
  @NonNull
  public static ActivitySelectEventTargetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectEventTargetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, even when attachToParent is true. The parent only
    // supplies layout params here, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_select_event_target, parent, false);
    // When attachToParent is true, parent must not be null, since addView is called on it; with
    // false, parent may be null.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so a missing view still throws, but only once the root is
    // already in the parent.
    return bind(root);
  }

  /**
   * Works on any already inflated view, but the root must be a ConstraintLayout because the
   * constructor call casts it. Any other root type ends in ClassCastException after all lookups
   * pass.
   */
  @NonNull
  public static ActivitySelectEventTargetBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out to report its ID.
    int id;
    // id is reassigned before each lookup, so on break it still names the view that failed, and
    // the first missing one in this order wins. For example, with card found and constraintLayout
    // absent, the message names constraintLayout even if later views are missing too.
    missingId: {
      id = R.id.card;
      // findChildViewById searches the views under rootView and returns null when none has this
      // ID, which is what the check below relies on.
      CardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.coordinatorLayout;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.divider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.editTargetTextView;
      TextView editTargetTextView = ViewBindings.findChildViewById(rootView, id);
      if (editTargetTextView == null) {
        break missingId;
      }

      id = R.id.editTargetTextViewBottomDivider;
      View editTargetTextViewBottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (editTargetTextViewBottomDivider == null) {
        break missingId;
      }

      id = R.id.hoursPickerView;
      // For an included layout the lookup yields a plain View, and the nested binding is built
      // from it right after the null check.
      View hoursPickerView = ViewBindings.findChildViewById(rootView, id);
      if (hoursPickerView == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups, so any exception it throws surfaces
      // ahead of a missing view later in this method.
      ItemSettingsPickerBinding binding_hoursPickerView = ItemSettingsPickerBinding.bind(hoursPickerView);

      id = R.id.minutesPickerView;
      View minutesPickerView = ViewBindings.findChildViewById(rootView, id);
      if (minutesPickerView == null) {
        break missingId;
      }
      ItemSettingsPickerBinding binding_minutesPickerView = ItemSettingsPickerBinding.bind(minutesPickerView);

      id = R.id.pickersBottomDivider;
      View pickersBottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (pickersBottomDivider == null) {
        break missingId;
      }

      id = R.id.powerPickerView;
      View powerPickerView = ViewBindings.findChildViewById(rootView, id);
      if (powerPickerView == null) {
        break missingId;
      }
      ItemSettingsPickerBinding binding_powerPickerView = ItemSettingsPickerBinding.bind(powerPickerView);

      id = R.id.recommendedPowerDescription;
      TextView recommendedPowerDescription = ViewBindings.findChildViewById(rootView, id);
      if (recommendedPowerDescription == null) {
        break missingId;
      }

      id = R.id.secondsPickerView;
      View secondsPickerView = ViewBindings.findChildViewById(rootView, id);
      if (secondsPickerView == null) {
        break missingId;
      }
      ItemSettingsPickerBinding binding_secondsPickerView = ItemSettingsPickerBinding.bind(secondsPickerView);

      id = R.id.spacer1;
      View spacer1 = ViewBindings.findChildViewById(rootView, id);
      if (spacer1 == null) {
        break missingId;
      }
      ItemSettingsRowSpacerBinding binding_spacer1 = ItemSettingsRowSpacerBinding.bind(spacer1);

      id = R.id.spacer2;
      View spacer2 = ViewBindings.findChildViewById(rootView, id);
      if (spacer2 == null) {
        break missingId;
      }
      ItemSettingsRowSpacerBinding binding_spacer2 = ItemSettingsRowSpacerBinding.bind(spacer2);

      id = R.id.spacer3;
      View spacer3 = ViewBindings.findChildViewById(rootView, id);
      if (spacer3 == null) {
        break missingId;
      }
      ItemSettingsRowSpacerBinding binding_spacer3 = ItemSettingsRowSpacerBinding.bind(spacer3);

      id = R.id.targetItem;
      View targetItem = ViewBindings.findChildViewById(rootView, id);
      if (targetItem == null) {
        break missingId;
      }
      ItemEventTargetBinding binding_targetItem = ItemEventTargetBinding.bind(targetItem);

      id = R.id.targetPickersContainer;
      ConstraintLayout targetPickersContainer = ViewBindings.findChildViewById(rootView, id);
      if (targetPickersContainer == null) {
        break missingId;
      }

      id = R.id.targetRow;
      ConstraintLayout targetRow = ViewBindings.findChildViewById(rootView, id);
      if (targetRow == null) {
        break missingId;
      }

      id = R.id.toggleButtonPower;
      ToggleButton toggleButtonPower = ViewBindings.findChildViewById(rootView, id);
      if (toggleButtonPower == null) {
        break missingId;
      }

      id = R.id.toggleButtonTime;
      ToggleButton toggleButtonTime = ViewBindings.findChildViewById(rootView, id);
      if (toggleButtonTime == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.unit;
      TextView unit = ViewBindings.findChildViewById(rootView, id);
      if (unit == null) {
        break missingId;
      }

      // Reached only if every lookup above found its view; this cast is the only place the root's
      // type is checked.
      return new ActivitySelectEventTargetBinding((ConstraintLayout) rootView, card, constraintLayout,
          coordinatorLayout, divider, divider2, editTargetTextView, editTargetTextViewBottomDivider,
          binding_hoursPickerView, binding_minutesPickerView, pickersBottomDivider,
          binding_powerPickerView, recommendedPowerDescription, binding_secondsPickerView,
          binding_spacer1, binding_spacer2, binding_spacer3, binding_targetItem,
          targetPickersContainer, targetRow, toggleButtonPower, toggleButtonTime, toolbar, unit);
    }
    // getResourceName turns the numeric ID into a readable package:type/entry name for the
    // message. It can itself throw Resources.NotFoundException if the ID has no name.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException carrying that name, so bind never
    // returns null or a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
