/*
 * Holds typed references to the views of the run screen layout, so callers reach each view through
 * a field instead of looking it up again. An instance comes only from bind, called either directly
 * on an already inflated view or through one of the inflate overloads, which inflate
 * R.layout.fragment_run and then call bind. bind looks up every required child id in a fixed
 * order. If any id is absent it throws a NullPointerException naming the first absent id;
 * otherwise it passes all views to the private constructor. Every field is final, so the
 * references never change after construction.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.helper.widget.CircularFlow;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lordeza.pioneer.R;
import com.lordeza.pioneer.run.LiveCurrentNextCardSplitView;
import com.lordeza.pioneer.run.WorkoutOverlayView;

/**
 * Implements ViewBinding so generic code can reach the root through getRoot without knowing the
 * concrete layout.
 */
public final class FragmentRunBinding implements ViewBinding {
  /**
   * Root of the inflated hierarchy, cast to ConstraintLayout in bind; a root of any other type
   * makes that cast throw ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Every public view field is non-null once constructed, because bind returns an instance only
   * after each lookup has succeeded.
   */
  @NonNull
  public final AppCompatTextView belowOfBigNumberText;

  @NonNull
  public final TextView bigNumberTextView;

  @NonNull
  public final TextView bigNumberTilteTextView;

  @NonNull
  public final CircularFlow circularFlow;

  /**
   * Typed only as View, so callers get just the base View API through this field and would need a
   * cast for anything more specific.
   */
  @NonNull
  public final View earth;

  @NonNull
  public final AppCompatImageView fabLap;

  @NonNull
  public final AppCompatImageView fabMute;

  /**
   * The card fields item1 to item27 are separate references of the same type; nothing in this
   * class groups them, so code that treats them as a set must list them itself.
   */
  @NonNull
  public final MaterialCardView item1;

  @NonNull
  public final MaterialCardView item10;

  @NonNull
  public final MaterialCardView item11;

  @NonNull
  public final MaterialCardView item12;

  @NonNull
  public final MaterialCardView item13;

  @NonNull
  public final MaterialCardView item14;

  @NonNull
  public final MaterialCardView item15;

  @NonNull
  public final MaterialCardView item16;

  @NonNull
  public final MaterialCardView item17;

  @NonNull
  public final MaterialCardView item18;

  @NonNull
  public final MaterialCardView item19;

  @NonNull
  public final MaterialCardView item2;

  @NonNull
  public final MaterialCardView item20;

  @NonNull
  public final MaterialCardView item21;

  @NonNull
  public final MaterialCardView item22;

  @NonNull
  public final MaterialCardView item23;

  @NonNull
  public final MaterialCardView item24;

  @NonNull
  public final MaterialCardView item25;

  @NonNull
  public final MaterialCardView item26;

  @NonNull
  public final MaterialCardView item27;

  @NonNull
  public final MaterialCardView item3;

  @NonNull
  public final MaterialCardView item4;

  @NonNull
  public final MaterialCardView item5;

  @NonNull
  public final MaterialCardView item6;

  @NonNull
  public final MaterialCardView item7;

  @NonNull
  public final MaterialCardView item8;

  @NonNull
  public final MaterialCardView item9;

  @NonNull
  public final AppCompatTextView lapLabel;

  @NonNull
  public final LiveCurrentNextCardSplitView liveCurrentNextCardSplit;

  @NonNull
  public final ProgressBar loadingProgressBar;

  @NonNull
  public final ConstraintLayout midTextConstraintLayout;

  @NonNull
  public final MotionLayout powerometerMotionLayout;

  @NonNull
  public final ConstraintLayout recyclerViewContainer;

  @NonNull
  public final SeekBar seekBar;

  /**
   * Points to the same object as rootView, since bind fills both from the root view; changes made
   * through either reference affect the one layout.
   */
  @NonNull
  public final ConstraintLayout topImageContainer;

  /**
   * Typed with the project's own view class, so bind fails with ClassCastException if the view
   * carrying this id in the layout is of another class.
   */
  @NonNull
  public final WorkoutOverlayView workoutOverlayView;

  /**
   * Private, so bind is the only way to obtain an instance; it only stores the arguments in the
   * order bind passes them and does no checking of its own.
   */
  private FragmentRunBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView belowOfBigNumberText, @NonNull TextView bigNumberTextView,
      @NonNull TextView bigNumberTilteTextView, @NonNull CircularFlow circularFlow,
      @NonNull View earth, @NonNull AppCompatImageView fabLap, @NonNull AppCompatImageView fabMute,
      @NonNull MaterialCardView item1, @NonNull MaterialCardView item10,
      @NonNull MaterialCardView item11, @NonNull MaterialCardView item12,
      @NonNull MaterialCardView item13, @NonNull MaterialCardView item14,
      @NonNull MaterialCardView item15, @NonNull MaterialCardView item16,
      @NonNull MaterialCardView item17, @NonNull MaterialCardView item18,
      @NonNull MaterialCardView item19, @NonNull MaterialCardView item2,
      @NonNull MaterialCardView item20, @NonNull MaterialCardView item21,
      @NonNull MaterialCardView item22, @NonNull MaterialCardView item23,
      @NonNull MaterialCardView item24, @NonNull MaterialCardView item25,
      @NonNull MaterialCardView item26, @NonNull MaterialCardView item27,
      @NonNull MaterialCardView item3, @NonNull MaterialCardView item4,
      @NonNull MaterialCardView item5, @NonNull MaterialCardView item6,
      @NonNull MaterialCardView item7, @NonNull MaterialCardView item8,
      @NonNull MaterialCardView item9, @NonNull AppCompatTextView lapLabel,
      @NonNull LiveCurrentNextCardSplitView liveCurrentNextCardSplit,
      @NonNull ProgressBar loadingProgressBar,
      @NonNull ConstraintLayout midTextConstraintLayout,
      @NonNull MotionLayout powerometerMotionLayout,
      @NonNull ConstraintLayout recyclerViewContainer, @NonNull SeekBar seekBar,
      @NonNull ConstraintLayout topImageContainer,
      @NonNull WorkoutOverlayView workoutOverlayView) {
    this.rootView = rootView;
    this.belowOfBigNumberText = belowOfBigNumberText;
    this.bigNumberTextView = bigNumberTextView;
    this.bigNumberTilteTextView = bigNumberTilteTextView;
    this.circularFlow = circularFlow;
    this.earth = earth;
    this.fabLap = fabLap;
    this.fabMute = fabMute;
    this.item1 = item1;
    this.item10 = item10;
    this.item11 = item11;
    this.item12 = item12;
    this.item13 = item13;
    this.item14 = item14;
    this.item15 = item15;
    this.item16 = item16;
    this.item17 = item17;
    this.item18 = item18;
    this.item19 = item19;
    this.item2 = item2;
    this.item20 = item20;
    this.item21 = item21;
    this.item22 = item22;
    this.item23 = item23;
    this.item24 = item24;
    this.item25 = item25;
    this.item26 = item26;
    this.item27 = item27;
    this.item3 = item3;
    this.item4 = item4;
    this.item5 = item5;
    this.item6 = item6;
    this.item7 = item7;
    this.item8 = item8;
    this.item9 = item9;
    this.lapLabel = lapLabel;
    this.liveCurrentNextCardSplit = liveCurrentNextCardSplit;
    this.loadingProgressBar = loadingProgressBar;
    this.midTextConstraintLayout = midTextConstraintLayout;
    this.powerometerMotionLayout = powerometerMotionLayout;
    this.recyclerViewContainer = recyclerViewContainer;
    this.seekBar = seekBar;
    this.topImageContainer = topImageContainer;
    this.workoutOverlayView = workoutOverlayView;
  }

  /**
   * Returns the stored root as ConstraintLayout, a narrower return type than the View declared by
   * ViewBinding.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root gets no layout parameters from a
   * parent container.
   */
  @NonNull
  public static FragmentRunBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because parent.addView is then called on
   * it and a null parent throws NullPointerException.
   */
  @NonNull
  public static FragmentRunBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes the parent but always false for attaching, so the parent only supplies layout
    // parameters for the root; attaching by hand below keeps the returned value the layout's own
    // root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_run, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so a missing view throws only after the root has already been
    // added to parent.
    return bind(root);
  }

  /**
   * Works on any view whose subtree holds the required ids; if rootView is not a ConstraintLayout,
   * bind fails with ClassCastException at the first cast of the root, which follows the seekBar
   * lookup.
   */
  @NonNull
  public static FragmentRunBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the error.
    int id;
    // A break leaves this labelled block past the return, so the code after the block runs only
    // when a lookup has come back null.
    missingId: {
      id = R.id.belowOfBigNumberText;
      // findChildViewById searches the views below rootView and returns null when none has the id;
      // the result is assigned to a typed local, so a view of another class with this id fails
      // here with ClassCastException rather than returning null.
      AppCompatTextView belowOfBigNumberText = ViewBindings.findChildViewById(rootView, id);
      if (belowOfBigNumberText == null) {
        break missingId;
      }

      id = R.id.bigNumberTextView;
      TextView bigNumberTextView = ViewBindings.findChildViewById(rootView, id);
      if (bigNumberTextView == null) {
        break missingId;
      }

      id = R.id.bigNumberTilteTextView;
      TextView bigNumberTilteTextView = ViewBindings.findChildViewById(rootView, id);
      if (bigNumberTilteTextView == null) {
        break missingId;
      }

      id = R.id.circularFlow;
      CircularFlow circularFlow = ViewBindings.findChildViewById(rootView, id);
      if (circularFlow == null) {
        break missingId;
      }

      id = R.id.earth;
      View earth = ViewBindings.findChildViewById(rootView, id);
      if (earth == null) {
        break missingId;
      }

      id = R.id.fab_lap;
      AppCompatImageView fabLap = ViewBindings.findChildViewById(rootView, id);
      if (fabLap == null) {
        break missingId;
      }

      id = R.id.fab_mute;
      AppCompatImageView fabMute = ViewBindings.findChildViewById(rootView, id);
      if (fabMute == null) {
        break missingId;
      }

      // Lookups follow the field names sorted as text, and the first failure in that order is the
      // one reported; for example, with both item2 and item10 absent, item10 is checked first at
      // this earlier place and named in the error.
      id = R.id.item1;
      MaterialCardView item1 = ViewBindings.findChildViewById(rootView, id);
      if (item1 == null) {
        break missingId;
      }

      id = R.id.item10;
      MaterialCardView item10 = ViewBindings.findChildViewById(rootView, id);
      if (item10 == null) {
        break missingId;
      }

      id = R.id.item11;
      MaterialCardView item11 = ViewBindings.findChildViewById(rootView, id);
      if (item11 == null) {
        break missingId;
      }

      id = R.id.item12;
      MaterialCardView item12 = ViewBindings.findChildViewById(rootView, id);
      if (item12 == null) {
        break missingId;
      }

      id = R.id.item13;
      MaterialCardView item13 = ViewBindings.findChildViewById(rootView, id);
      if (item13 == null) {
        break missingId;
      }

      id = R.id.item14;
      MaterialCardView item14 = ViewBindings.findChildViewById(rootView, id);
      if (item14 == null) {
        break missingId;
      }

      id = R.id.item15;
      MaterialCardView item15 = ViewBindings.findChildViewById(rootView, id);
      if (item15 == null) {
        break missingId;
      }

      id = R.id.item16;
      MaterialCardView item16 = ViewBindings.findChildViewById(rootView, id);
      if (item16 == null) {
        break missingId;
      }

      id = R.id.item17;
      MaterialCardView item17 = ViewBindings.findChildViewById(rootView, id);
      if (item17 == null) {
        break missingId;
      }

      id = R.id.item18;
      MaterialCardView item18 = ViewBindings.findChildViewById(rootView, id);
      if (item18 == null) {
        break missingId;
      }

      id = R.id.item19;
      MaterialCardView item19 = ViewBindings.findChildViewById(rootView, id);
      if (item19 == null) {
        break missingId;
      }

      // item2 comes after item19 here, because the ids are ordered as text, not by number.
      id = R.id.item2;
      MaterialCardView item2 = ViewBindings.findChildViewById(rootView, id);
      if (item2 == null) {
        break missingId;
      }

      id = R.id.item20;
      MaterialCardView item20 = ViewBindings.findChildViewById(rootView, id);
      if (item20 == null) {
        break missingId;
      }

      id = R.id.item21;
      MaterialCardView item21 = ViewBindings.findChildViewById(rootView, id);
      if (item21 == null) {
        break missingId;
      }

      id = R.id.item22;
      MaterialCardView item22 = ViewBindings.findChildViewById(rootView, id);
      if (item22 == null) {
        break missingId;
      }

      id = R.id.item23;
      MaterialCardView item23 = ViewBindings.findChildViewById(rootView, id);
      if (item23 == null) {
        break missingId;
      }

      id = R.id.item24;
      MaterialCardView item24 = ViewBindings.findChildViewById(rootView, id);
      if (item24 == null) {
        break missingId;
      }

      id = R.id.item25;
      MaterialCardView item25 = ViewBindings.findChildViewById(rootView, id);
      if (item25 == null) {
        break missingId;
      }

      id = R.id.item26;
      MaterialCardView item26 = ViewBindings.findChildViewById(rootView, id);
      if (item26 == null) {
        break missingId;
      }

      id = R.id.item27;
      MaterialCardView item27 = ViewBindings.findChildViewById(rootView, id);
      if (item27 == null) {
        break missingId;
      }

      id = R.id.item3;
      MaterialCardView item3 = ViewBindings.findChildViewById(rootView, id);
      if (item3 == null) {
        break missingId;
      }

      id = R.id.item4;
      MaterialCardView item4 = ViewBindings.findChildViewById(rootView, id);
      if (item4 == null) {
        break missingId;
      }

      id = R.id.item5;
      MaterialCardView item5 = ViewBindings.findChildViewById(rootView, id);
      if (item5 == null) {
        break missingId;
      }

      id = R.id.item6;
      MaterialCardView item6 = ViewBindings.findChildViewById(rootView, id);
      if (item6 == null) {
        break missingId;
      }

      id = R.id.item7;
      MaterialCardView item7 = ViewBindings.findChildViewById(rootView, id);
      if (item7 == null) {
        break missingId;
      }

      id = R.id.item8;
      MaterialCardView item8 = ViewBindings.findChildViewById(rootView, id);
      if (item8 == null) {
        break missingId;
      }

      id = R.id.item9;
      MaterialCardView item9 = ViewBindings.findChildViewById(rootView, id);
      if (item9 == null) {
        break missingId;
      }

      id = R.id.lapLabel;
      AppCompatTextView lapLabel = ViewBindings.findChildViewById(rootView, id);
      if (lapLabel == null) {
        break missingId;
      }

      id = R.id.liveCurrentNextCardSplit;
      LiveCurrentNextCardSplitView liveCurrentNextCardSplit = ViewBindings.findChildViewById(rootView, id);
      if (liveCurrentNextCardSplit == null) {
        break missingId;
      }

      id = R.id.loadingProgressBar;
      ProgressBar loadingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgressBar == null) {
        break missingId;
      }

      id = R.id.midTextConstraintLayout;
      ConstraintLayout midTextConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (midTextConstraintLayout == null) {
        break missingId;
      }

      id = R.id.powerometerMotionLayout;
      MotionLayout powerometerMotionLayout = ViewBindings.findChildViewById(rootView, id);
      if (powerometerMotionLayout == null) {
        break missingId;
      }

      id = R.id.recyclerViewContainer;
      ConstraintLayout recyclerViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewContainer == null) {
        break missingId;
      }

      id = R.id.seekBar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      // The layout's root view is the top image container itself.
      ConstraintLayout topImageContainer = (ConstraintLayout) rootView;

      // Last lookup; reaching the return below means every required view was found.
      id = R.id.workoutOverlayView;
      WorkoutOverlayView workoutOverlayView = ViewBindings.findChildViewById(rootView, id);
      if (workoutOverlayView == null) {
        break missingId;
      }

      // The root is cast again for the rootView field, so rootView and topImageContainer hold the
      // same object.
      return new FragmentRunBinding((ConstraintLayout) rootView, belowOfBigNumberText,
          bigNumberTextView, bigNumberTilteTextView, circularFlow, earth, fabLap, fabMute, item1,
          item10, item11, item12, item13, item14, item15, item16, item17, item18, item19, item2,
          item20, item21, item22, item23, item24, item25, item26, item27, item3, item4, item5,
          item6, item7, item8, item9, lapLabel, liveCurrentNextCardSplit, loadingProgressBar,
          midTextConstraintLayout, powerometerMotionLayout, recyclerViewContainer, seekBar,
          topImageContainer, workoutOverlayView);
    }
    // Reached only through a break, with id holding the lookup that returned null; getResourceName
    // turns the numeric id into its package:type/name form so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception propagates out of bind and both inflate overloads, so a partial binding is
    // never returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
