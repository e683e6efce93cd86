/*
 * Turns the activity_shoe_view layout into a set of typed view references. Callers either inflate
 * the layout through one of the inflate overloads or pass an already inflated root to bind; both
 * paths end in bind. bind looks up fifteen child ids in a fixed order and stores them in final
 * public fields. Seven of those children are not kept as raw views but wrapped in
 * ItemEditTextLargeBinding or ItemSettingsPickerBinding objects. If any id is not found, bind
 * throws an exception naming that id, so a partly filled binding is never returned.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;

public final class ActivityShoeViewBinding implements ViewBinding {
  /**
   * The layout's root, kept private and exposed only through getRoot; bind casts the view it was
   * given to ConstraintLayout before it lands here.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the binding built from the brandInputItem view, not the view itself; the other
   * ItemEditTextLargeBinding and ItemSettingsPickerBinding fields work the same way, so their
   * inner views are reached through these nested objects.
   */
  @NonNull
  public final ItemEditTextLargeBinding brandInputItem;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final ItemSettingsPickerBinding fractionalSizePickerView;

  @NonNull
  public final FrameLayout genderPickerContainer;

  @NonNull
  public final AppCompatTextView genderPickerTextView;

  @NonNull
  public final ItemEditTextLargeBinding modelInputItem;

  @NonNull
  public final ItemEditTextLargeBinding modelNumberInputItem;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final ItemSettingsPickerBinding regionPickerView;

  @NonNull
  public final View sizeBottomDivider;

  @NonNull
  public final ItemEditTextLargeBinding sizeInputItem;

  @NonNull
  public final ItemSettingsPickerBinding sizePickerView;

  @NonNull
  public final ConstraintLayout sizePickersContainer;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final View topDivider;

  /**
   * Private, so every instance comes out of bind after all fifteen lookups have succeeded; it only
   * copies its arguments into the final fields.
   */
  private ActivityShoeViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ItemEditTextLargeBinding brandInputItem,
      @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull ItemSettingsPickerBinding fractionalSizePickerView,
      @NonNull FrameLayout genderPickerContainer, @NonNull AppCompatTextView genderPickerTextView,
      @NonNull ItemEditTextLargeBinding modelInputItem,
      @NonNull ItemEditTextLargeBinding modelNumberInputItem,
      @NonNull NestedScrollView nestedScrollView,
      @NonNull ItemSettingsPickerBinding regionPickerView, @NonNull View sizeBottomDivider,
      @NonNull ItemEditTextLargeBinding sizeInputItem,
      @NonNull ItemSettingsPickerBinding sizePickerView,
      @NonNull ConstraintLayout sizePickersContainer, @NonNull Toolbar toolbar,
      @NonNull View topDivider) {
    this.rootView = rootView;
    this.brandInputItem = brandInputItem;
    this.coordinatorLayout = coordinatorLayout;
    this.fractionalSizePickerView = fractionalSizePickerView;
    this.genderPickerContainer = genderPickerContainer;
    this.genderPickerTextView = genderPickerTextView;
    this.modelInputItem = modelInputItem;
    this.modelNumberInputItem = modelNumberInputItem;
    this.nestedScrollView = nestedScrollView;
    this.regionPickerView = regionPickerView;
    this.sizeBottomDivider = sizeBottomDivider;
    this.sizeInputItem = sizeInputItem;
    this.sizePickerView = sizePickerView;
    this.sizePickersContainer = sizePickersContainer;
    this.toolbar = toolbar;
    this.topDivider = topDivider;
  }

  /**
   * Satisfies ViewBinding by returning the same root view object that bind received.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so LayoutInflater has no container to build the
   * root's layout parameters against.
   */
  @NonNull
  public static ActivityShoeViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShoeViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's layout parameters are generated for it, but attaching is
    // always deferred: false here, then an explicit addView below only when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_shoe_view, parent, false);
    // With attachToParent true the parent must be non-null, because addView is called on it
    // directly; with false, parent may be null.
    if (attachToParent) {
      parent.addView(root);
    }
    // Attaching happens before bind, so if a lookup fails, the exception is thrown while the root
    // is already inside the parent.
    return bind(root);
  }

  /**
   * Also works on a root inflated elsewhere, but rootView must be a ConstraintLayout or the final
   * cast throws ClassCastException, and every required id must be found beneath it.
   */
  @NonNull
  public static ActivityShoeViewBinding bind(@NonNull View rootView) {
    // Always holds the id most recently looked up, so after a break it is exactly the id that was
    // missing.
    int id;
    // A labeled block used as a single failure exit: any null lookup breaks to the code after the
    // block instead of returning from inside it.
    missingId: {
      id = R.id.brandInputItem;
      View brandInputItem = ViewBindings.findChildViewById(rootView, id);
      if (brandInputItem == null) {
        break missingId;
      }
      // Any exception from ItemEditTextLargeBinding.bind surfaces here, before the later ids in
      // this method are checked.
      ItemEditTextLargeBinding binding_brandInputItem = ItemEditTextLargeBinding.bind(brandInputItem);

      id = R.id.coordinatorLayout;
      // findChildViewById is generic, and its result is assigned to CoordinatorLayout here, so a
      // view of an unrelated class under this id fails with ClassCastException rather than
      // returning null.
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.fractionalSizePickerView;
      View fractionalSizePickerView = ViewBindings.findChildViewById(rootView, id);
      if (fractionalSizePickerView == null) {
        break missingId;
      }
      ItemSettingsPickerBinding binding_fractionalSizePickerView = ItemSettingsPickerBinding.bind(fractionalSizePickerView);

      id = R.id.genderPickerContainer;
      FrameLayout genderPickerContainer = ViewBindings.findChildViewById(rootView, id);
      if (genderPickerContainer == null) {
        break missingId;
      }

      id = R.id.genderPickerTextView;
      AppCompatTextView genderPickerTextView = ViewBindings.findChildViewById(rootView, id);
      if (genderPickerTextView == null) {
        break missingId;
      }

      id = R.id.modelInputItem;
      View modelInputItem = ViewBindings.findChildViewById(rootView, id);
      if (modelInputItem == null) {
        break missingId;
      }
      ItemEditTextLargeBinding binding_modelInputItem = ItemEditTextLargeBinding.bind(modelInputItem);

      id = R.id.modelNumberInputItem;
      View modelNumberInputItem = ViewBindings.findChildViewById(rootView, id);
      if (modelNumberInputItem == null) {
        break missingId;
      }
      ItemEditTextLargeBinding binding_modelNumberInputItem = ItemEditTextLargeBinding.bind(modelNumberInputItem);

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.regionPickerView;
      View regionPickerView = ViewBindings.findChildViewById(rootView, id);
      if (regionPickerView == null) {
        break missingId;
      }
      ItemSettingsPickerBinding binding_regionPickerView = ItemSettingsPickerBinding.bind(regionPickerView);

      id = R.id.sizeBottomDivider;
      View sizeBottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (sizeBottomDivider == null) {
        break missingId;
      }

      id = R.id.sizeInputItem;
      View sizeInputItem = ViewBindings.findChildViewById(rootView, id);
      if (sizeInputItem == null) {
        break missingId;
      }
      ItemEditTextLargeBinding binding_sizeInputItem = ItemEditTextLargeBinding.bind(sizeInputItem);

      id = R.id.sizePickerView;
      View sizePickerView = ViewBindings.findChildViewById(rootView, id);
      if (sizePickerView == null) {
        break missingId;
      }
      ItemSettingsPickerBinding binding_sizePickerView = ItemSettingsPickerBinding.bind(sizePickerView);

      id = R.id.sizePickersContainer;
      ConstraintLayout sizePickersContainer = ViewBindings.findChildViewById(rootView, id);
      if (sizePickersContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.topDivider;
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      // Reached only when every lookup above succeeded, so each field of the new binding is
      // non-null, as its annotation states.
      return new ActivityShoeViewBinding((ConstraintLayout) rootView, binding_brandInputItem,
          coordinatorLayout, binding_fractionalSizePickerView, genderPickerContainer,
          genderPickerTextView, binding_modelInputItem, binding_modelNumberInputItem,
          nestedScrollView, binding_regionPickerView, sizeBottomDivider, binding_sizeInputItem,
          binding_sizePickerView, sizePickersContainer, toolbar, topDivider);
    }
    // Reached only through a break. For example, if topDivider is absent, id was last set to
    // R.id.topDivider, so that entry's full resource name goes into the message, and the fourteen
    // views already found are discarded.
    String missingId = rootView.getResources().getResourceName(id);
    // The absence is reported as a NullPointerException at inflate or bind time, rather than later
    // on first use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
