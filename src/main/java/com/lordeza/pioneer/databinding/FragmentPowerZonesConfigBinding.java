/*
 * Binds the fragment_power_zones_config layout, whose ConstraintLayout root holds a save button, a
 * loading spinner and ten TextViews. It also holds ten EditTexts in Lower/Upper pairs named easy,
 * interval, moderate, repetition and threshold. inflate creates the root and hands it to bind,
 * which resolves twenty-two children by id in alphabetical order of the id names. The binding is
 * built only when all of them are present; the first absent id stops the search and is reported in
 * a NullPointerException. The root is exposed twice, through getRoot and through parentLayout, and
 * no other state is kept.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.lordeza.pioneer.R;

/**
 * A view binding for the fragment_power_zones_config layout
 */
public final class FragmentPowerZonesConfigBinding implements ViewBinding {
  /**
   * Same ConstraintLayout object as parentLayout; both are the view handed to bind, obtained by
   * cast rather than by searching.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnSave;

  /**
   * Each Lower and Upper field is a separate EditText found under its own id; the binding neither
   * links a pair nor reads its text.
   */
  @NonNull
  public final EditText easyPowerLower;

  @NonNull
  public final EditText easyPowerUpper;

  @NonNull
  public final EditText intervalPowerLower;

  @NonNull
  public final EditText intervalPowerUpper;

  @NonNull
  public final ContentLoadingProgressBar loadingSpinner;

  @NonNull
  public final EditText moderatePowerLower;

  @NonNull
  public final EditText moderatePowerUpper;

  /**
   * Not a child: bind assigns the root itself here, so parentLayout and getRoot() are the same
   * object for every instance.
   */
  @NonNull
  public final ConstraintLayout parentLayout;

  @NonNull
  public final EditText repetitionPowerLower;

  @NonNull
  public final EditText repetitionPowerUpper;

  @NonNull
  public final TextView textView12;

  @NonNull
  public final TextView textView22;

  @NonNull
  public final TextView textView29;

  @NonNull
  public final TextView textView34;

  @NonNull
  public final TextView textView6;

  @NonNull
  public final EditText thresholdPowerLower;

  @NonNull
  public final EditText thresholdPowerUpper;

  @NonNull
  public final TextView title1;

  @NonNull
  public final TextView title2;

  @NonNull
  public final TextView title3;

  @NonNull
  public final TextView title4;

  @NonNull
  public final TextView title5;

  /**
   * Private, so bind is the only caller, and it calls only after all twenty-two lookups return
   * non-null. Several parameters share a type, such as the ten EditTexts, so swapping two
   * arguments would still compile but bind views to the wrong fields. The argument order must
   * therefore stay aligned with the field list.
   */
  private FragmentPowerZonesConfigBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnSave, @NonNull EditText easyPowerLower,
      @NonNull EditText easyPowerUpper, @NonNull EditText intervalPowerLower,
      @NonNull EditText intervalPowerUpper, @NonNull ContentLoadingProgressBar loadingSpinner,
      @NonNull EditText moderatePowerLower, @NonNull EditText moderatePowerUpper,
      @NonNull ConstraintLayout parentLayout, @NonNull EditText repetitionPowerLower,
      @NonNull EditText repetitionPowerUpper, @NonNull TextView textView12,
      @NonNull TextView textView22, @NonNull TextView textView29, @NonNull TextView textView34,
      @NonNull TextView textView6, @NonNull EditText thresholdPowerLower,
      @NonNull EditText thresholdPowerUpper, @NonNull TextView title1, @NonNull TextView title2,
      @NonNull TextView title3, @NonNull TextView title4, @NonNull TextView title5) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.easyPowerLower = easyPowerLower;
    this.easyPowerUpper = easyPowerUpper;
    this.intervalPowerLower = intervalPowerLower;
    this.intervalPowerUpper = intervalPowerUpper;
    this.loadingSpinner = loadingSpinner;
    this.moderatePowerLower = moderatePowerLower;
    this.moderatePowerUpper = moderatePowerUpper;
    this.parentLayout = parentLayout;
    this.repetitionPowerLower = repetitionPowerLower;
    this.repetitionPowerUpper = repetitionPowerUpper;
    this.textView12 = textView12;
    this.textView22 = textView22;
    this.textView29 = textView29;
    this.textView34 = textView34;
    this.textView6 = textView6;
    this.thresholdPowerLower = thresholdPowerLower;
    this.thresholdPowerUpper = thresholdPowerUpper;
    this.title1 = title1;
    this.title2 = title2;
    this.title3 = title3;
    this.title4 = title4;
    this.title5 = title5;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPowerZonesConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPowerZonesConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so a given parent only lends layout params. The addView below does
    // the attaching, and it throws NullPointerException when attachToParent is true but parent is
    // null.
    View root = inflater.inflate(R.layout.fragment_power_zones_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPowerZonesConfigBinding bind(@NonNull View rootView) {
    // id always carries the id of the lookup under way. Any null result breaks out of the labeled
    // block with id unchanged, which lets the code after the block report exactly which view was
    // missing.
    int id;
    missingId: {
      // Lookups run in alphabetical order of the id names, so when several views are absent the
      // alphabetically first is reported. For example, if both btnSave and title2 are missing,
      // btnSave is reported.
      id = R.id.btnSave;
      MaterialButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.easyPowerLower;
      // findChildViewById searches only the children of rootView and their descendants. Its result
      // is cast to the declared type at this assignment, so a view with this id but a different
      // class throws ClassCastException instead of reaching the missing-id path.
      EditText easyPowerLower = ViewBindings.findChildViewById(rootView, id);
      if (easyPowerLower == null) {
        break missingId;
      }

      id = R.id.easyPowerUpper;
      EditText easyPowerUpper = ViewBindings.findChildViewById(rootView, id);
      if (easyPowerUpper == null) {
        break missingId;
      }

      id = R.id.intervalPowerLower;
      EditText intervalPowerLower = ViewBindings.findChildViewById(rootView, id);
      if (intervalPowerLower == null) {
        break missingId;
      }

      id = R.id.intervalPowerUpper;
      EditText intervalPowerUpper = ViewBindings.findChildViewById(rootView, id);
      if (intervalPowerUpper == null) {
        break missingId;
      }

      id = R.id.loadingSpinner;
      ContentLoadingProgressBar loadingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (loadingSpinner == null) {
        break missingId;
      }

      id = R.id.moderatePowerLower;
      EditText moderatePowerLower = ViewBindings.findChildViewById(rootView, id);
      if (moderatePowerLower == null) {
        break missingId;
      }

      id = R.id.moderatePowerUpper;
      EditText moderatePowerUpper = ViewBindings.findChildViewById(rootView, id);
      if (moderatePowerUpper == null) {
        break missingId;
      }

      // The root is taken by cast, not lookup, because findChildViewById never matches rootView
      // itself. This cast sits between lookups, so a root that is not a ConstraintLayout throws
      // ClassCastException only if the first eight lookups succeeded.
      ConstraintLayout parentLayout = (ConstraintLayout) rootView;

      id = R.id.repetitionPowerLower;
      EditText repetitionPowerLower = ViewBindings.findChildViewById(rootView, id);
      if (repetitionPowerLower == null) {
        break missingId;
      }

      id = R.id.repetitionPowerUpper;
      EditText repetitionPowerUpper = ViewBindings.findChildViewById(rootView, id);
      if (repetitionPowerUpper == null) {
        break missingId;
      }

      id = R.id.textView12;
      TextView textView12 = ViewBindings.findChildViewById(rootView, id);
      if (textView12 == null) {
        break missingId;
      }

      id = R.id.textView22;
      TextView textView22 = ViewBindings.findChildViewById(rootView, id);
      if (textView22 == null) {
        break missingId;
      }

      id = R.id.textView29;
      TextView textView29 = ViewBindings.findChildViewById(rootView, id);
      if (textView29 == null) {
        break missingId;
      }

      id = R.id.textView34;
      TextView textView34 = ViewBindings.findChildViewById(rootView, id);
      if (textView34 == null) {
        break missingId;
      }

      id = R.id.textView6;
      TextView textView6 = ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      id = R.id.thresholdPowerLower;
      EditText thresholdPowerLower = ViewBindings.findChildViewById(rootView, id);
      if (thresholdPowerLower == null) {
        break missingId;
      }

      id = R.id.thresholdPowerUpper;
      EditText thresholdPowerUpper = ViewBindings.findChildViewById(rootView, id);
      if (thresholdPowerUpper == null) {
        break missingId;
      }

      id = R.id.title1;
      TextView title1 = ViewBindings.findChildViewById(rootView, id);
      if (title1 == null) {
        break missingId;
      }

      id = R.id.title2;
      TextView title2 = ViewBindings.findChildViewById(rootView, id);
      if (title2 == null) {
        break missingId;
      }

      id = R.id.title3;
      TextView title3 = ViewBindings.findChildViewById(rootView, id);
      if (title3 == null) {
        break missingId;
      }

      id = R.id.title4;
      TextView title4 = ViewBindings.findChildViewById(rootView, id);
      if (title4 == null) {
        break missingId;
      }

      id = R.id.title5;
      TextView title5 = ViewBindings.findChildViewById(rootView, id);
      if (title5 == null) {
        break missingId;
      }

      // The root is cast again here; this cannot fail, because the same cast already succeeded
      // above.
      return new FragmentPowerZonesConfigBinding((ConstraintLayout) rootView, btnSave, easyPowerLower,
          easyPowerUpper, intervalPowerLower, intervalPowerUpper, loadingSpinner,
          moderatePowerLower, moderatePowerUpper, parentLayout, repetitionPowerLower,
          repetitionPowerUpper, textView12, textView22, textView29, textView34, textView6,
          thresholdPowerLower, thresholdPowerUpper, title1, title2, title3, title4, title5);
    }
    // Reached only through a break, with id naming the absent view. getResourceName turns it into
    // a package:type/entry string such as one ending in id/title3, which becomes the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
