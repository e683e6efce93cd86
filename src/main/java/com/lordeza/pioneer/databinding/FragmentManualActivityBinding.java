/*
 * Wraps the view tree of the fragment_manual_activity layout in one object that holds typed
 * references to its twelve required child views, so callers skip repeated lookups. Callers get an
 * instance either through inflate, which builds the layout and hands the new root to bind, or by
 * calling bind on a view tree that already exists. bind resolves each id in turn and either
 * returns a fully populated instance or throws, so every public field is non-null once an instance
 * exists. All fields are final and are set once in the private constructor.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.lordeza.pioneer.R;
import com.lordeza.pioneer.custom_views.TextInputLayoutRightAlignedError;

public final class FragmentManualActivityBinding implements ViewBinding {
  /**
   * The root is private and reached only through getRoot, which narrows the return type to
   * LinearLayoutCompat so callers need no cast.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Each text field and its TextInputLayoutRightAlignedError wrapper are found by separate lookups
   * and held in separate fields. Reaching an edit text through its layout is not needed.
   */
  @NonNull
  public final TextInputEditText avgPowerLayoutStringInput;

  @NonNull
  public final TextInputLayoutRightAlignedError avgPowerTimeLayout;

  @NonNull
  public final AppCompatTextView bottomNote;

  @NonNull
  public final TextInputLayoutRightAlignedError dateInputLayout;

  @NonNull
  public final TextInputEditText dateInputLayoutStringInput;

  @NonNull
  public final TextInputLayoutRightAlignedError distanceInputLayout;

  @NonNull
  public final TextInputEditText distanceInputLayoutStringInput;

  @NonNull
  public final FrameLayout dummyFrameLayout;

  @NonNull
  public final MaterialCardView mainCardContainer;

  @NonNull
  public final TextInputLayoutRightAlignedError movingTimeLayout;

  @NonNull
  public final TextInputEditText movingTimeLayoutStringInput;

  @NonNull
  public final MaterialCardView secondCardContainer;

  private FragmentManualActivityBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextInputEditText avgPowerLayoutStringInput,
      @NonNull TextInputLayoutRightAlignedError avgPowerTimeLayout,
      @NonNull AppCompatTextView bottomNote,
      @NonNull TextInputLayoutRightAlignedError dateInputLayout,
      @NonNull TextInputEditText dateInputLayoutStringInput,
      @NonNull TextInputLayoutRightAlignedError distanceInputLayout,
      @NonNull TextInputEditText distanceInputLayoutStringInput,
      @NonNull FrameLayout dummyFrameLayout, @NonNull MaterialCardView mainCardContainer,
      @NonNull TextInputLayoutRightAlignedError movingTimeLayout,
      @NonNull TextInputEditText movingTimeLayoutStringInput,
      @NonNull MaterialCardView secondCardContainer) {
    this.rootView = rootView;
    this.avgPowerLayoutStringInput = avgPowerLayoutStringInput;
    this.avgPowerTimeLayout = avgPowerTimeLayout;
    this.bottomNote = bottomNote;
    this.dateInputLayout = dateInputLayout;
    this.dateInputLayoutStringInput = dateInputLayoutStringInput;
    this.distanceInputLayout = distanceInputLayout;
    this.distanceInputLayoutStringInput = distanceInputLayoutStringInput;
    this.dummyFrameLayout = dummyFrameLayout;
    this.mainCardContainer = mainCardContainer;
    this.movingTimeLayout = movingTimeLayout;
    this.movingTimeLayoutStringInput = movingTimeLayoutStringInput;
    this.secondCardContainer = secondCardContainer;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the root gets no layout params from a parent and is not
   * attached. The caller must add getRoot() to a container itself.
   */
  @NonNull
  public static FragmentManualActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentManualActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build the root's layout params from parent while
    // leaving the adding to the next step. When attachToParent is true, parent must be non-null
    // for addView to work.
    View root = inflater.inflate(R.layout.fragment_manual_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts a tree that has already been inflated, as long as its root is a LinearLayoutCompat
   * that contains all twelve ids. Inflation and attaching are left to the caller.
   */
  @NonNull
  public static FragmentManualActivityBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the id that
    // failed. Success returns from inside the block, so the code after it runs only when a view is
    // missing.
    missingId: {
      id = R.id.avgPowerLayoutStringInput;
      // findChildViewById searches the views below rootView for the id and returns null when none
      // matches. The generic return type is inferred from the variable, so a view of another type
      // fails at runtime here.
      TextInputEditText avgPowerLayoutStringInput = ViewBindings.findChildViewById(rootView, id);
      if (avgPowerLayoutStringInput == null) {
        break missingId;
      }

      id = R.id.avgPowerTimeLayout;
      TextInputLayoutRightAlignedError avgPowerTimeLayout = ViewBindings.findChildViewById(rootView, id);
      if (avgPowerTimeLayout == null) {
        break missingId;
      }

      id = R.id.bottomNote;
      AppCompatTextView bottomNote = ViewBindings.findChildViewById(rootView, id);
      if (bottomNote == null) {
        break missingId;
      }

      id = R.id.dateInputLayout;
      TextInputLayoutRightAlignedError dateInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (dateInputLayout == null) {
        break missingId;
      }

      id = R.id.dateInputLayoutStringInput;
      TextInputEditText dateInputLayoutStringInput = ViewBindings.findChildViewById(rootView, id);
      if (dateInputLayoutStringInput == null) {
        break missingId;
      }

      id = R.id.distanceInputLayout;
      TextInputLayoutRightAlignedError distanceInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (distanceInputLayout == null) {
        break missingId;
      }

      id = R.id.distanceInputLayoutStringInput;
      TextInputEditText distanceInputLayoutStringInput = ViewBindings.findChildViewById(rootView, id);
      if (distanceInputLayoutStringInput == null) {
        break missingId;
      }

      id = R.id.dummyFrameLayout;
      FrameLayout dummyFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (dummyFrameLayout == null) {
        break missingId;
      }

      id = R.id.mainCardContainer;
      MaterialCardView mainCardContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainCardContainer == null) {
        break missingId;
      }

      id = R.id.movingTimeLayout;
      TextInputLayoutRightAlignedError movingTimeLayout = ViewBindings.findChildViewById(rootView, id);
      if (movingTimeLayout == null) {
        break missingId;
      }

      id = R.id.movingTimeLayoutStringInput;
      TextInputEditText movingTimeLayoutStringInput = ViewBindings.findChildViewById(rootView, id);
      if (movingTimeLayoutStringInput == null) {
        break missingId;
      }

      id = R.id.secondCardContainer;
      MaterialCardView secondCardContainer = ViewBindings.findChildViewById(rootView, id);
      if (secondCardContainer == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayoutCompat. It is reached
      // only after all twelve lookups have succeeded.
      return new FragmentManualActivityBinding((LinearLayoutCompat) rootView,
          avgPowerLayoutStringInput, avgPowerTimeLayout, bottomNote, dateInputLayout,
          dateInputLayoutStringInput, distanceInputLayout, distanceInputLayoutStringInput,
          dummyFrameLayout, mainCardContainer, movingTimeLayout, movingTimeLayoutStringInput,
          secondCardContainer);
    }
    // Example: if dateInputLayout is absent, id still equals R.id.dateInputLayout, and
    // getResourceName turns it into the package:id/dateInputLayout form for the message. Lookups
    // stop at the first miss, so only one id is reported even when several are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
