/*
 * Holds typed references to the views of the activity_edit_event layout so callers can reach them
 * without their own id lookups. Either inflate method turns the layout resource into a view tree
 * and hands its root to bind. bind looks up each required child by id, wraps included rows in
 * their own binding objects, and passes everything to the private constructor. An instance
 * therefore exists only after every lookup succeeded, and its fields never change afterwards. A
 * missing view stops bind with a NullPointerException that names the missing id.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;
import com.lordeza.pioneer.membership.MembershipFeatureBlockedView;

public final class ActivityEditEventBinding implements ViewBinding {
  /**
   * The inflated layout root. bind casts the view it receives to ConstraintLayout only after all
   * lookups succeed, so a root of any other class fails at that point with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MembershipFeatureBlockedView blockedFeatureView;

  @NonNull
  public final View bottomDivider;

  /**
   * Found by id among the root's descendants, so it is a different view from rootView even though
   * both are ConstraintLayouts.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final FrameLayout cpEstimatedTooltip;

  /**
   * Binding for an included row, built by ItemEditTextLargeBinding.bind from the view carrying the
   * dateInputItem id; nameInputItem and priorityInputItem are built the same way from their own
   * ids.
   */
  @NonNull
  public final ItemEditTextLargeBinding dateInputItem;

  @NonNull
  public final TextView description;

  @NonNull
  public final View divider2;

  @NonNull
  public final ConstraintLayout editTargetButton;

  @NonNull
  public final RecyclerView horizontalPillsRecyclerView;

  @NonNull
  public final ImageView infoImage;

  @NonNull
  public final View insetHeader;

  @NonNull
  public final ItemEditTextLargeBinding nameInputItem;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final ItemEditTextLargeBinding priorityInputItem;

  @NonNull
  public final ConstraintLayout resultItem;

  @NonNull
  public final TextView resultTitle;

  @NonNull
  public final TextView resultValue;

  /**
   * Three separate bindings of the same spacer row type, one per spacer id, each wrapping a
   * different view.
   */
  @NonNull
  public final ItemSettingsRowSpacerBinding spacer;

  @NonNull
  public final ItemSettingsRowSpacerBinding spacer2;

  @NonNull
  public final ItemSettingsRowSpacerBinding spacer3;

  @NonNull
  public final ConstraintLayout targetAndResultLayout;

  /**
   * Binding of the included target row, made from the view found under the targetItem id.
   */
  @NonNull
  public final ItemEventTargetBinding targetItem;

  @NonNull
  public final AppCompatTextView targetPowerAutoCpMessage;

  @NonNull
  public final TextView title;

  /**
   * Private, so instances come only from bind, which passes views it has already checked for null;
   * the constructor itself stores them without checks.
   */
  private ActivityEditEventBinding(@NonNull ConstraintLayout rootView,
      @NonNull MembershipFeatureBlockedView blockedFeatureView, @NonNull View bottomDivider,
      @NonNull ConstraintLayout constraintLayout, @NonNull FrameLayout cpEstimatedTooltip,
      @NonNull ItemEditTextLargeBinding dateInputItem, @NonNull TextView description,
      @NonNull View divider2, @NonNull ConstraintLayout editTargetButton,
      @NonNull RecyclerView horizontalPillsRecyclerView, @NonNull ImageView infoImage,
      @NonNull View insetHeader, @NonNull ItemEditTextLargeBinding nameInputItem,
      @NonNull NestedScrollView nestedScrollView,
      @NonNull ItemEditTextLargeBinding priorityInputItem,
      @NonNull ConstraintLayout resultItem, @NonNull TextView resultTitle,
      @NonNull TextView resultValue, @NonNull ItemSettingsRowSpacerBinding spacer,
      @NonNull ItemSettingsRowSpacerBinding spacer2, @NonNull ItemSettingsRowSpacerBinding spacer3,
      @NonNull ConstraintLayout targetAndResultLayout, @NonNull ItemEventTargetBinding targetItem,
      @NonNull AppCompatTextView targetPowerAutoCpMessage, @NonNull TextView title) {
    this.rootView = rootView;
    this.blockedFeatureView = blockedFeatureView;
    this.bottomDivider = bottomDivider;
    this.constraintLayout = constraintLayout;
    this.cpEstimatedTooltip = cpEstimatedTooltip;
    this.dateInputItem = dateInputItem;
    this.description = description;
    this.divider2 = divider2;
    this.editTargetButton = editTargetButton;
    this.horizontalPillsRecyclerView = horizontalPillsRecyclerView;
    this.infoImage = infoImage;
    this.insetHeader = insetHeader;
    this.nameInputItem = nameInputItem;
    this.nestedScrollView = nestedScrollView;
    this.priorityInputItem = priorityInputItem;
    this.resultItem = resultItem;
    this.resultTitle = resultTitle;
    this.resultValue = resultValue;
    this.spacer = spacer;
    this.spacer2 = spacer2;
    this.spacer3 = spacer3;
    this.targetAndResultLayout = targetAndResultLayout;
    this.targetItem = targetItem;
    this.targetPowerAutoCpMessage = targetPowerAutoCpMessage;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same root view that was passed to bind, typed as ConstraintLayout.
    return rootView;
  }

  @NonNull
  public static ActivityEditEventBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the inflated root gets no layout parameters from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout parameters can be resolved against it.
    // Attaching is always done by hand below, because with attachToRoot false LayoutInflater
    // returns the layout root rather than the parent. With attachToParent true, parent must be
    // non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.activity_edit_event, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing view throws while the root already sits inside
    // parent.
    return bind(root);
  }

  @NonNull
  public static ActivityEditEventBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it still names the view that was
    // not found.
    int id;
    // Leaving this labeled block early is the only way to reach the throw at the end; a full pass
    // returns from inside it.
    missingId: {
      id = R.id.blockedFeatureView;
      // findChildViewById searches the root's descendants and returns null when none carries the
      // id. Lookups run in this fixed order, so the first absent view is the one reported even if
      // several are missing.
      MembershipFeatureBlockedView blockedFeatureView = ViewBindings.findChildViewById(rootView, id);
      if (blockedFeatureView == null) {
        break missingId;
      }

      id = R.id.bottomDivider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.cpEstimatedTooltip;
      FrameLayout cpEstimatedTooltip = ViewBindings.findChildViewById(rootView, id);
      if (cpEstimatedTooltip == null) {
        break missingId;
      }

      id = R.id.dateInputItem;
      View dateInputItem = ViewBindings.findChildViewById(rootView, id);
      if (dateInputItem == null) {
        break missingId;
      }
      // The child binding is built right after its own null check, before any later id is looked
      // up.
      ItemEditTextLargeBinding binding_dateInputItem = ItemEditTextLargeBinding.bind(dateInputItem);

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.divider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.editTargetButton;
      ConstraintLayout editTargetButton = ViewBindings.findChildViewById(rootView, id);
      if (editTargetButton == null) {
        break missingId;
      }

      id = R.id.horizontalPillsRecyclerView;
      RecyclerView horizontalPillsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (horizontalPillsRecyclerView == null) {
        break missingId;
      }

      id = R.id.infoImage;
      ImageView infoImage = ViewBindings.findChildViewById(rootView, id);
      if (infoImage == null) {
        break missingId;
      }

      id = R.id.insetHeader;
      View insetHeader = ViewBindings.findChildViewById(rootView, id);
      if (insetHeader == null) {
        break missingId;
      }

      id = R.id.nameInputItem;
      View nameInputItem = ViewBindings.findChildViewById(rootView, id);
      if (nameInputItem == null) {
        break missingId;
      }
      ItemEditTextLargeBinding binding_nameInputItem = ItemEditTextLargeBinding.bind(nameInputItem);

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.priorityInputItem;
      View priorityInputItem = ViewBindings.findChildViewById(rootView, id);
      if (priorityInputItem == null) {
        break missingId;
      }
      ItemEditTextLargeBinding binding_priorityInputItem = ItemEditTextLargeBinding.bind(priorityInputItem);

      id = R.id.resultItem;
      ConstraintLayout resultItem = ViewBindings.findChildViewById(rootView, id);
      if (resultItem == null) {
        break missingId;
      }

      id = R.id.resultTitle;
      TextView resultTitle = ViewBindings.findChildViewById(rootView, id);
      if (resultTitle == null) {
        break missingId;
      }

      id = R.id.resultValue;
      TextView resultValue = ViewBindings.findChildViewById(rootView, id);
      if (resultValue == null) {
        break missingId;
      }

      id = R.id.spacer;
      View spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }
      ItemSettingsRowSpacerBinding binding_spacer = ItemSettingsRowSpacerBinding.bind(spacer);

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

      id = R.id.targetAndResultLayout;
      ConstraintLayout targetAndResultLayout = ViewBindings.findChildViewById(rootView, id);
      if (targetAndResultLayout == null) {
        break missingId;
      }

      id = R.id.targetItem;
      View targetItem = ViewBindings.findChildViewById(rootView, id);
      if (targetItem == null) {
        break missingId;
      }
      ItemEventTargetBinding binding_targetItem = ItemEventTargetBinding.bind(targetItem);

      id = R.id.targetPowerAutoCpMessage;
      AppCompatTextView targetPowerAutoCpMessage = ViewBindings.findChildViewById(rootView, id);
      if (targetPowerAutoCpMessage == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root cast happens only here, after every lookup has passed.
      return new ActivityEditEventBinding((ConstraintLayout) rootView, blockedFeatureView,
          bottomDivider, constraintLayout, cpEstimatedTooltip, binding_dateInputItem, description,
          divider2, editTargetButton, horizontalPillsRecyclerView, infoImage, insetHeader,
          binding_nameInputItem, nestedScrollView, binding_priorityInputItem, resultItem,
          resultTitle, resultValue, binding_spacer, binding_spacer2, binding_spacer3,
          targetAndResultLayout, binding_targetItem, targetPowerAutoCpMessage, title);
    }
    // Example: if only resultItem is absent, id still holds R.id.resultItem. The message then
    // reads "Missing required view with ID: " followed by its full resource name, of the form
    // package:id/resultItem.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
