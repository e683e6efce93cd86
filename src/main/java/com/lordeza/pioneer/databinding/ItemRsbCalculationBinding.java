package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;

/**
 * A view binding for item_rsb_calculation.
 */
public final class ItemRsbCalculationBinding implements ViewBinding {
  /**
   * Bind casts the root to ConstraintLayout only after all eleven lookups succeed, so a wrong root
   * type shows up as ClassCastException only when no view is missing.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView equation42day;

  @NonNull
  public final AppCompatTextView equation42dayLabel;

  @NonNull
  public final AppCompatTextView equation7day;

  @NonNull
  public final AppCompatTextView equation7dayLabel;

  @NonNull
  public final AppCompatTextView equationEquals;

  @NonNull
  public final AppCompatTextView equationMinus;

  @NonNull
  public final AppCompatTextView equationTotal;

  @NonNull
  public final AppCompatTextView equationTotalLabel;

  @NonNull
  public final LinearLayoutCompat firstContent;

  @NonNull
  public final LinearLayoutCompat linearLayoutCompat3;

  @NonNull
  public final LinearLayoutCompat secondContent;

  private ItemRsbCalculationBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView equation42day, @NonNull AppCompatTextView equation42dayLabel,
      @NonNull AppCompatTextView equation7day, @NonNull AppCompatTextView equation7dayLabel,
      @NonNull AppCompatTextView equationEquals, @NonNull AppCompatTextView equationMinus,
      @NonNull AppCompatTextView equationTotal, @NonNull AppCompatTextView equationTotalLabel,
      @NonNull LinearLayoutCompat firstContent, @NonNull LinearLayoutCompat linearLayoutCompat3,
      @NonNull LinearLayoutCompat secondContent) {
    this.rootView = rootView;
    this.equation42day = equation42day;
    this.equation42dayLabel = equation42dayLabel;
    this.equation7day = equation7day;
    this.equation7dayLabel = equation7dayLabel;
    this.equationEquals = equationEquals;
    this.equationMinus = equationMinus;
    this.equationTotal = equationTotal;
    this.equationTotalLabel = equationTotalLabel;
    this.firstContent = firstContent;
    this.linearLayoutCompat3 = linearLayoutCompat3;
    this.secondContent = secondContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate item_rsb_calculation with the given {@link android.view.LayoutInflater LayoutInflater}
   * and bind it, adding the inflated view to {@code parent} when {@code attachToParent} is set.
   * @param inflater The LayoutInflater object that can be used to inflate any views in the layout
   * @param parent The parent whose layout parameters are used, and which the view is added to
   * @param attachToParent A boolean indicating whether the inflated {@link android.view.View} should be attached to the {@link android.view.ViewGroup parent}
   * @return A new instance of this class
   */
  @NonNull
  public static ItemRsbCalculationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView below instead of by inflate. With attach set, inflate would
    // return parent, and bind would get the wrong view.
    View root = inflater.inflate(R.layout.item_rsb_calculation, parent, false);
    // parent must be non-null when attachToParent is set, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Inflate item_rsb_calculation with the given {@link android.view.LayoutInflater LayoutInflater}
   * without a parent.
   *
   * @param inflater The LayoutInflater object that can be used to inflate any views in the layout
   * @return A new instance of this class
   */
  @NonNull
  public static ItemRsbCalculationBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes are not turned into layout params.
    return inflate(inflater, null, false);
  }

  /**
   * Bind the child views of an already inflated item_rsb_calculation layout.
   *
   * @param rootView The root of the layout hierarchy that needs to be bound
   * @return A new instance of this class
   * @throws NullPointerException if a required view is missing
   */
  @NonNull
  public static ItemRsbCalculationBinding bind(@NonNull View rootView) {
    // Each lookup sets id first so that a missing view can be reported by name.
    int id;
    // Breaking out of this block skips the return and lands on the error path. Finishing the block
    // normally always returns a binding.
    missingId: {
      // Views are checked in field order. If several are missing, only the first in this order is
      // reported.
      id = R.id.equation42day;
      // Only descendants of rootView are searched, never rootView itself. A root that is not a
      // ViewGroup makes this first lookup fail.
      AppCompatTextView equation42day = ViewBindings.findChildViewById(rootView, id);
      if (equation42day == null) {
        break missingId;
      }

      id = R.id.equation42dayLabel;
      AppCompatTextView equation42dayLabel = ViewBindings.findChildViewById(rootView, id);
      if (equation42dayLabel == null) {
        break missingId;
      }

      id = R.id.equation7day;
      AppCompatTextView equation7day = ViewBindings.findChildViewById(rootView, id);
      if (equation7day == null) {
        break missingId;
      }

      id = R.id.equation7dayLabel;
      AppCompatTextView equation7dayLabel = ViewBindings.findChildViewById(rootView, id);
      if (equation7dayLabel == null) {
        break missingId;
      }

      id = R.id.equationEquals;
      AppCompatTextView equationEquals = ViewBindings.findChildViewById(rootView, id);
      if (equationEquals == null) {
        break missingId;
      }

      id = R.id.equationMinus;
      AppCompatTextView equationMinus = ViewBindings.findChildViewById(rootView, id);
      if (equationMinus == null) {
        break missingId;
      }

      id = R.id.equationTotal;
      AppCompatTextView equationTotal = ViewBindings.findChildViewById(rootView, id);
      if (equationTotal == null) {
        break missingId;
      }

      id = R.id.equationTotalLabel;
      AppCompatTextView equationTotalLabel = ViewBindings.findChildViewById(rootView, id);
      if (equationTotalLabel == null) {
        break missingId;
      }

      // The result is cast to the local's type, so a view with this id of another class throws
      // ClassCastException instead of being reported as missing.
      id = R.id.firstContent;
      LinearLayoutCompat firstContent = ViewBindings.findChildViewById(rootView, id);
      if (firstContent == null) {
        break missingId;
      }

      id = R.id.linearLayoutCompat3;
      LinearLayoutCompat linearLayoutCompat3 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutCompat3 == null) {
        break missingId;
      }

      id = R.id.secondContent;
      LinearLayoutCompat secondContent = ViewBindings.findChildViewById(rootView, id);
      if (secondContent == null) {
        break missingId;
      }

      // All eleven fields are non-null here, matching their @NonNull declarations.
      return new ItemRsbCalculationBinding((ConstraintLayout) rootView, equation42day,
          equation42dayLabel, equation7day, equation7dayLabel, equationEquals, equationMinus,
          equationTotal, equationTotalLabel, firstContent, linearLayoutCompat3, secondContent);
    }
    // Runs only after a break; id names the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
