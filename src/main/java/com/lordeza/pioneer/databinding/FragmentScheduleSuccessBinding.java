/*
 * Gives typed access to the three views of the schedule success screen, whose root is a
 * ConstraintLayout. inflate builds the tree from R.layout.fragment_schedule_success, then bind
 * looks up continueButtonText, doneButton and planStartEnd in that order and passes them to the
 * private constructor. If any of them is absent, bind throws a NullPointerException naming the
 * first missing id.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lordeza.pioneer.R;

public final class FragmentScheduleSuccessBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as a plain TextView rather than AppCompatTextView, so bind accepts either class for
   * this id.
   */
  @NonNull
  public final TextView continueButtonText;

  @NonNull
  public final MaterialCardView doneButton;

  @NonNull
  public final AppCompatTextView planStartEnd;

  private FragmentScheduleSuccessBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView continueButtonText, @NonNull MaterialCardView doneButton,
      @NonNull AppCompatTextView planStartEnd) {
    this.rootView = rootView;
    this.continueButtonText = continueButtonText;
    this.doneButton = doneButton;
    this.planStartEnd = planStartEnd;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScheduleSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScheduleSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the returned view is the root, then adds it by hand. This requires a
    // non-null parent when attachToParent is true, and the root stays attached even if bind then
    // throws.
    View root = inflater.inflate(R.layout.fragment_schedule_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScheduleSuccessBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // id is set before each lookup, so a break leaves it on the missing view. For example, with
    // doneButton absent, the message names doneButton and planStartEnd is never searched.
    missingId: {
      id = R.id.continueButtonText;
      TextView continueButtonText = ViewBindings.findChildViewById(rootView, id);
      if (continueButtonText == null) {
        break missingId;
      }

      id = R.id.doneButton;
      MaterialCardView doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.planStartEnd;
      AppCompatTextView planStartEnd = ViewBindings.findChildViewById(rootView, id);
      if (planStartEnd == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a ConstraintLayout, and this is
      // checked only after all three children were found.
      return new FragmentScheduleSuccessBinding((ConstraintLayout) rootView, continueButtonText,
          doneButton, planStartEnd);
    }
    // Reached only through a break, and reports just the first missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
