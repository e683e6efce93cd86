/*
 * Binds the activity_weight_height_settings layout, whose root is a RelativeLayout, and exposes
 * sixteen named descendants as typed fields: four guidelines, two nested layouts, six number
 * pickers, two text views, a toolbar and a floating action button. The inflate methods create the
 * tree and hand it to bind. bind checks each id in turn and throws on the first absent one, so a
 * returned binding always has every field set. Field names come from the layout ids converted to
 * camel case, so id center_left_guide becomes centerLeftGuide.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lordeza.pioneer.R;

public final class ActivityWeightHeightSettingsBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot. It is typed RelativeLayout because bind casts the root
   * view to that class.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The four Guideline fields come from snake_case ids (center_left_guide, center_right_guide,
   * left_guide, right_guide). They are the only fields whose names differ from their ids.
   */
  @NonNull
  public final Guideline centerLeftGuide;

  @NonNull
  public final Guideline centerRightGuide;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  /**
   * The three height pickers and the three weight pickers are looked up separately, and each must
   * be present or bind fails.
   */
  @NonNull
  public final NumberPicker heightHundreds;

  @NonNull
  public final NumberPicker heightOnes;

  @NonNull
  public final NumberPicker heightTens;

  @NonNull
  public final TextView heightText;

  @NonNull
  public final Guideline leftGuide;

  @NonNull
  public final Guideline rightGuide;

  /**
   * Uses the Material library's FloatingActionButton class. The assignment in bind casts to this
   * type, so a view of another class under saveButton throws ClassCastException.
   */
  @NonNull
  public final FloatingActionButton saveButton;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final NumberPicker weightHundreds;

  @NonNull
  public final NumberPicker weightOnes;

  @NonNull
  public final NumberPicker weightTens;

  @NonNull
  public final TextView weightText;

  /**
   * Only bind calls this constructor, and only after every lookup succeeded. The argument order
   * must match the call in bind.
   */
  private ActivityWeightHeightSettingsBinding(@NonNull RelativeLayout rootView,
      @NonNull Guideline centerLeftGuide, @NonNull Guideline centerRightGuide,
      @NonNull ConstraintLayout constraintLayout, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull NumberPicker heightHundreds, @NonNull NumberPicker heightOnes,
      @NonNull NumberPicker heightTens, @NonNull TextView heightText, @NonNull Guideline leftGuide,
      @NonNull Guideline rightGuide, @NonNull FloatingActionButton saveButton,
      @NonNull Toolbar toolbar, @NonNull NumberPicker weightHundreds,
      @NonNull NumberPicker weightOnes, @NonNull NumberPicker weightTens,
      @NonNull TextView weightText) {
    this.rootView = rootView;
    this.centerLeftGuide = centerLeftGuide;
    this.centerRightGuide = centerRightGuide;
    this.constraintLayout = constraintLayout;
    this.coordinatorLayout = coordinatorLayout;
    this.heightHundreds = heightHundreds;
    this.heightOnes = heightOnes;
    this.heightTens = heightTens;
    this.heightText = heightText;
    this.leftGuide = leftGuide;
    this.rightGuide = rightGuide;
    this.saveButton = saveButton;
    this.toolbar = toolbar;
    this.weightHundreds = weightHundreds;
    this.weightOnes = weightOnes;
    this.weightTens = weightTens;
    this.weightText = weightText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWeightHeightSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent and no attachment. The caller must add getRoot() to a hierarchy
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWeightHeightSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so parent only contributes layout params. The addView below then
    // attaches it, and that call throws NullPointerException if attachToParent is true while
    // parent is null.
    View root = inflater.inflate(R.layout.activity_weight_height_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWeightHeightSettingsBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so that break missingId leaves it naming the view that failed.
    // The sixteen lookups run in alphabetical id order and stop at the first null.
    missingId: {
      // The Java field names are derived from these underscore ids. If an id is renamed in the
      // layout, both the id constant and the field name change.
      id = R.id.center_left_guide;
      Guideline centerLeftGuide = ViewBindings.findChildViewById(rootView, id);
      if (centerLeftGuide == null) {
        break missingId;
      }

      id = R.id.center_right_guide;
      Guideline centerRightGuide = ViewBindings.findChildViewById(rootView, id);
      if (centerRightGuide == null) {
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

      id = R.id.heightHundreds;
      NumberPicker heightHundreds = ViewBindings.findChildViewById(rootView, id);
      if (heightHundreds == null) {
        break missingId;
      }

      id = R.id.heightOnes;
      NumberPicker heightOnes = ViewBindings.findChildViewById(rootView, id);
      if (heightOnes == null) {
        break missingId;
      }

      id = R.id.heightTens;
      NumberPicker heightTens = ViewBindings.findChildViewById(rootView, id);
      if (heightTens == null) {
        break missingId;
      }

      id = R.id.heightText;
      TextView heightText = ViewBindings.findChildViewById(rootView, id);
      if (heightText == null) {
        break missingId;
      }

      id = R.id.left_guide;
      Guideline leftGuide = ViewBindings.findChildViewById(rootView, id);
      if (leftGuide == null) {
        break missingId;
      }

      id = R.id.right_guide;
      Guideline rightGuide = ViewBindings.findChildViewById(rootView, id);
      if (rightGuide == null) {
        break missingId;
      }

      id = R.id.saveButton;
      FloatingActionButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.weightHundreds;
      NumberPicker weightHundreds = ViewBindings.findChildViewById(rootView, id);
      if (weightHundreds == null) {
        break missingId;
      }

      id = R.id.weightOnes;
      NumberPicker weightOnes = ViewBindings.findChildViewById(rootView, id);
      if (weightOnes == null) {
        break missingId;
      }

      id = R.id.weightTens;
      NumberPicker weightTens = ViewBindings.findChildViewById(rootView, id);
      if (weightTens == null) {
        break missingId;
      }

      id = R.id.weightText;
      TextView weightText = ViewBindings.findChildViewById(rootView, id);
      if (weightText == null) {
        break missingId;
      }

      // Runs only after all sixteen lookups passed. The cast requires the layout root to be a
      // RelativeLayout.
      return new ActivityWeightHeightSettingsBinding((RelativeLayout) rootView, centerLeftGuide,
          centerRightGuide, constraintLayout, coordinatorLayout, heightHundreds, heightOnes,
          heightTens, heightText, leftGuide, rightGuide, saveButton, toolbar, weightHundreds,
          weightOnes, weightTens, weightText);
    }
    // Builds the message from the full resource name. If heightText were absent, the text would
    // end in ":id/heightText" and no binding would be returned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
