/*
 * Turns the inflated fragment_free_run layout into one object that holds a typed reference to each
 * of its required views, so callers reach them through fields instead of searching by ID. The two
 * inflate methods create the view tree and pass its root to bind. bind looks up each required
 * child by ID in a fixed order and stops at the first one that is absent, throwing with that
 * view's resource name; otherwise it hands every reference to the private constructor. All
 * references are final and set once, so a binding stays tied to the tree it was built from.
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
import com.lordeza.pioneer.custom_views.PowerometerCircle;
import com.lordeza.pioneer.custom_views.TextViewWithBelowMarker;
import com.lordeza.pioneer.run.free.FreeRunDrawer;

/**
 * Instances come only from bind (directly or via inflate), since the constructor is private; the
 * holder adds no behavior beyond exposing its fields.
 */
public final class FragmentFreeRunBinding implements ViewBinding {
  /**
   * The same ConstraintLayout that was passed to bind; getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView belowOfBigNumberText;

  @NonNull
  public final TextView bigNumberTextView;

  @NonNull
  public final TextView bigNumberTilteTextView;

  @NonNull
  public final CircularFlow circularFlow;

  /**
   * Declared as plain View, so any view class carrying this ID satisfies the lookup.
   */
  @NonNull
  public final View earth;

  @NonNull
  public final TextView endBigNumberText;

  @NonNull
  public final AppCompatImageView fabLap;

  @NonNull
  public final AppCompatImageView fabMute;

  @NonNull
  public final TextViewWithBelowMarker fifthTextView;

  @NonNull
  public final TextViewWithBelowMarker firstTextView;

  @NonNull
  public final TextViewWithBelowMarker fourthTextView;

  @NonNull
  public final FreeRunDrawer freeRunOverlayView;

  @NonNull
  public final SeekBar freeRunSeekBar;

  /**
   * The 27 card fields from item1 to item27 share one type and appear in name-sorted order, so
   * item10 to item19 come right after item1 and before item2.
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
  public final ProgressBar loadingProgressBar;

  @NonNull
  public final ConstraintLayout midTextConstraintLayout;

  @NonNull
  public final AppCompatTextView modeTitle;

  @NonNull
  public final AppCompatTextView powerZoneDescrption;

  @NonNull
  public final PowerometerCircle powerometerCircle;

  @NonNull
  public final MotionLayout powerometerMotionLayout;

  @NonNull
  public final ConstraintLayout recyclerViewContainer;

  @NonNull
  public final TextViewWithBelowMarker secondTextView;

  @NonNull
  public final TextView startBigNumberText;

  @NonNull
  public final TextViewWithBelowMarker thirdTextView;

  /**
   * Not a child lookup: bind fills this with the root itself, so it is the same object as rootView
   * and getRoot().
   */
  @NonNull
  public final ConstraintLayout topImageContainer;

  @NonNull
  public final ConstraintLayout zonesTextViewContainer;

  /**
   * Parameters follow the field order exactly; bind passes them by position, and because many
   * share a type (27 MaterialCardView, several TextView and ConstraintLayout), a swapped argument
   * would still compile and silently point a field at the wrong view.
   */
  private FragmentFreeRunBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView belowOfBigNumberText, @NonNull TextView bigNumberTextView,
      @NonNull TextView bigNumberTilteTextView, @NonNull CircularFlow circularFlow,
      @NonNull View earth, @NonNull TextView endBigNumberText, @NonNull AppCompatImageView fabLap,
      @NonNull AppCompatImageView fabMute, @NonNull TextViewWithBelowMarker fifthTextView,
      @NonNull TextViewWithBelowMarker firstTextView,
      @NonNull TextViewWithBelowMarker fourthTextView,
      @NonNull FreeRunDrawer freeRunOverlayView, @NonNull SeekBar freeRunSeekBar,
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
      @NonNull ProgressBar loadingProgressBar, @NonNull ConstraintLayout midTextConstraintLayout,
      @NonNull AppCompatTextView modeTitle, @NonNull AppCompatTextView powerZoneDescrption,
      @NonNull PowerometerCircle powerometerCircle,
      @NonNull MotionLayout powerometerMotionLayout,
      @NonNull ConstraintLayout recyclerViewContainer,
      @NonNull TextViewWithBelowMarker secondTextView, @NonNull TextView startBigNumberText,
      @NonNull TextViewWithBelowMarker thirdTextView, @NonNull ConstraintLayout topImageContainer,
      @NonNull ConstraintLayout zonesTextViewContainer) {
    // No null checks here; the non-null guarantee comes from bind, which reaches this constructor
    // only after every lookup has succeeded.
    this.rootView = rootView;
    this.belowOfBigNumberText = belowOfBigNumberText;
    this.bigNumberTextView = bigNumberTextView;
    this.bigNumberTilteTextView = bigNumberTilteTextView;
    this.circularFlow = circularFlow;
    this.earth = earth;
    this.endBigNumberText = endBigNumberText;
    this.fabLap = fabLap;
    this.fabMute = fabMute;
    this.fifthTextView = fifthTextView;
    this.firstTextView = firstTextView;
    this.fourthTextView = fourthTextView;
    this.freeRunOverlayView = freeRunOverlayView;
    this.freeRunSeekBar = freeRunSeekBar;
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
    this.loadingProgressBar = loadingProgressBar;
    this.midTextConstraintLayout = midTextConstraintLayout;
    this.modeTitle = modeTitle;
    this.powerZoneDescrption = powerZoneDescrption;
    this.powerometerCircle = powerometerCircle;
    this.powerometerMotionLayout = powerometerMotionLayout;
    this.recyclerViewContainer = recyclerViewContainer;
    this.secondTextView = secondTextView;
    this.startBigNumberText = startBigNumberText;
    this.thirdTextView = thirdTextView;
    this.topImageContainer = topImageContainer;
    this.zonesTextViewContainer = zonesTextViewContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Lets callers such as a fragment use the binding wherever a root view is expected, for
    // example as the view it returns.
    return rootView;
  }

  @NonNull
  public static FragmentFreeRunBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the inflated root gets no layout parameters from a
    // parent, so the layout_* attributes on the layout's root element have nothing to apply to
    // until the view is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFreeRunBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attaching, because LayoutInflater returns the parent
    // instead of the new view when it attaches; adding the view afterwards keeps the inflated root
    // as the value handed to bind. A non-null parent still supplies layout parameters for the root
    // element.
    View root = inflater.inflate(R.layout.fragment_free_run, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also usable on a view tree inflated elsewhere, as long as its root is a ConstraintLayout and
   * it contains all 52 IDs looked up below; otherwise the call ends in an exception instead of
   * returning.
   */
  @NonNull
  public static FragmentFreeRunBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first, so the first missing view is the one reported.
    int id;
    // The labeled block works as a jump target: every successful path returns from inside it, so
    // the code after the block runs only when a break fires, with id still holding the ID that was
    // not found.
    missingId: {
      // Worked case: if belowOfBigNumberText is found but bigNumberTextView is not, id has just
      // been set to R.id.bigNumberTextView when the break fires, so that is the name in the
      // exception message.
      id = R.id.belowOfBigNumberText;
      // The result is cast to the declared local type; a view of some other class under this ID
      // fails with ClassCastException at this assignment, not with the missing-view message.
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

      id = R.id.endBigNumberText;
      TextView endBigNumberText = ViewBindings.findChildViewById(rootView, id);
      if (endBigNumberText == null) {
        break missingId;
      }

      // The layout IDs here use underscores (fab_lap, fab_mute) while the fields use camel case;
      // only the R.id name has to match the layout.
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

      id = R.id.fifthTextView;
      TextViewWithBelowMarker fifthTextView = ViewBindings.findChildViewById(rootView, id);
      if (fifthTextView == null) {
        break missingId;
      }

      id = R.id.firstTextView;
      TextViewWithBelowMarker firstTextView = ViewBindings.findChildViewById(rootView, id);
      if (firstTextView == null) {
        break missingId;
      }

      id = R.id.fourthTextView;
      TextViewWithBelowMarker fourthTextView = ViewBindings.findChildViewById(rootView, id);
      if (fourthTextView == null) {
        break missingId;
      }

      id = R.id.freeRunOverlayView;
      // The lookup requires a FreeRunDrawer under this ID, so in the layout this ID must sit on
      // that custom view class or a subclass.
      FreeRunDrawer freeRunOverlayView = ViewBindings.findChildViewById(rootView, id);
      if (freeRunOverlayView == null) {
        break missingId;
      }

      id = R.id.freeRunSeekBar;
      SeekBar freeRunSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (freeRunSeekBar == null) {
        break missingId;
      }

      // The 27 card lookups run in name-sorted order, so when several cards are absent the
      // reported one is the first by that order; item10 is reported before item2.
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

      id = R.id.loadingProgressBar;
      // A missing progress bar aborts the bind like any other view; none of these lookups is
      // optional.
      ProgressBar loadingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgressBar == null) {
        break missingId;
      }

      id = R.id.midTextConstraintLayout;
      ConstraintLayout midTextConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (midTextConstraintLayout == null) {
        break missingId;
      }

      id = R.id.modeTitle;
      AppCompatTextView modeTitle = ViewBindings.findChildViewById(rootView, id);
      if (modeTitle == null) {
        break missingId;
      }

      // The ID and the field keep the spelling powerZoneDescrption; renaming one without the other
      // breaks this lookup.
      id = R.id.powerZoneDescrption;
      AppCompatTextView powerZoneDescrption = ViewBindings.findChildViewById(rootView, id);
      if (powerZoneDescrption == null) {
        break missingId;
      }

      id = R.id.powerometerCircle;
      // Required to be the PowerometerCircle custom view; a plain view under this ID fails on the
      // cast.
      PowerometerCircle powerometerCircle = ViewBindings.findChildViewById(rootView, id);
      if (powerometerCircle == null) {
        break missingId;
      }

      id = R.id.powerometerMotionLayout;
      // The lookup searches the whole tree below the root, so this MotionLayout may be nested;
      // nesting changes nothing here.
      MotionLayout powerometerMotionLayout = ViewBindings.findChildViewById(rootView, id);
      if (powerometerMotionLayout == null) {
        break missingId;
      }

      id = R.id.recyclerViewContainer;
      ConstraintLayout recyclerViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewContainer == null) {
        break missingId;
      }

      id = R.id.secondTextView;
      TextViewWithBelowMarker secondTextView = ViewBindings.findChildViewById(rootView, id);
      if (secondTextView == null) {
        break missingId;
      }

      id = R.id.startBigNumberText;
      TextView startBigNumberText = ViewBindings.findChildViewById(rootView, id);
      if (startBigNumberText == null) {
        break missingId;
      }

      id = R.id.thirdTextView;
      TextViewWithBelowMarker thirdTextView = ViewBindings.findChildViewById(rootView, id);
      if (thirdTextView == null) {
        break missingId;
      }

      // The root is taken by a direct cast rather than a lookup, and id is not updated, so a root
      // of another class throws ClassCastException here and is never reported as a missing view.
      ConstraintLayout topImageContainer = (ConstraintLayout) rootView;

      id = R.id.zonesTextViewContainer;
      // The last check; when it passes, every reference handed to the constructor below is
      // non-null.
      ConstraintLayout zonesTextViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (zonesTextViewContainer == null) {
        break missingId;
      }

      // The root is cast again for the rootView field; it is the same object as topImageContainer,
      // so the two fields always refer to one view.
      return new FragmentFreeRunBinding((ConstraintLayout) rootView, belowOfBigNumberText,
          bigNumberTextView, bigNumberTilteTextView, circularFlow, earth, endBigNumberText,
          fabLap, fabMute, fifthTextView, firstTextView, fourthTextView, freeRunOverlayView,
          freeRunSeekBar, item1, item10, item11, item12, item13, item14, item15, item16, item17,
          item18, item19, item2, item20, item21, item22, item23, item24, item25, item26, item27,
          item3, item4, item5, item6, item7, item8, item9, lapLabel, loadingProgressBar,
          midTextConstraintLayout, modeTitle, powerZoneDescrption, powerometerCircle,
          powerometerMotionLayout, recyclerViewContainer, secondTextView, startBigNumberText,
          thirdTextView, topImageContainer, zonesTextViewContainer);
    }
    // The name is resolved only on the failure path, so a successful bind does no resource lookup.
    // The result has the "package:type/entry" form, for example "com.lordeza.pioneer:id/item2".
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException whose message names the first absent
    // ID; nothing after the missing view is checked, so fixing one ID in the layout can reveal the
    // next.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
