/*
 * Holds typed references to the views of the item_calendar_run_card layout, so callers reach each
 * child without their own lookups. Both inflate overloads end in bind. bind resolves each required
 * child by id under the root and passes them, with the root, to the private constructor. bind also
 * accepts a view inflated elsewhere. Lookup stops at the first absent id and throws a
 * NullPointerException naming it, so a returned binding has every field non-null.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lordeza.pioneer.R;
import com.lordeza.pioneer.custom_views.HorizontalTitleDescriptionView;

public final class ItemCalendarRunCardBinding implements ViewBinding {
  /**
   * The inflated root that getRoot returns. It is the same object as runCardContainer.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final View darkFishEye;

  @NonNull
  public final AppCompatTextView firstMetricDetail;

  @NonNull
  public final AppCompatImageView footpathIcon;

  @NonNull
  public final AppCompatTextView fourthMetricDetail;

  @NonNull
  public final AppCompatImageView mapGradient;

  @NonNull
  public final AppCompatImageView mapImage;

  @NonNull
  public final AppCompatImageView painDiscomfortIcon;

  /**
   * Not a separate child. bind fills it with the root view itself, so it and getRoot() refer to
   * one object.
   */
  @NonNull
  public final ConstraintLayout runCardContainer;

  @NonNull
  public final MaterialCardView runCardView;

  @NonNull
  public final HorizontalTitleDescriptionView runMainDetails;

  @NonNull
  public final AppCompatTextView secondMetricDetail;

  @NonNull
  public final AppCompatImageView lordezaThumbnailIcon;

  @NonNull
  public final AppCompatImageView tagImage;

  @NonNull
  public final AppCompatTextView thirdMetricDetail;

  /**
   * Private so that instances come only from bind, after every lookup has succeeded. It only
   * stores the references it is given.
   */
  private ItemCalendarRunCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintLayout, @NonNull View darkFishEye,
      @NonNull AppCompatTextView firstMetricDetail, @NonNull AppCompatImageView footpathIcon,
      @NonNull AppCompatTextView fourthMetricDetail, @NonNull AppCompatImageView mapGradient,
      @NonNull AppCompatImageView mapImage, @NonNull AppCompatImageView painDiscomfortIcon,
      @NonNull ConstraintLayout runCardContainer, @NonNull MaterialCardView runCardView,
      @NonNull HorizontalTitleDescriptionView runMainDetails,
      @NonNull AppCompatTextView secondMetricDetail,
      @NonNull AppCompatImageView lordezaThumbnailIcon, @NonNull AppCompatImageView tagImage,
      @NonNull AppCompatTextView thirdMetricDetail) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.darkFishEye = darkFishEye;
    this.firstMetricDetail = firstMetricDetail;
    this.footpathIcon = footpathIcon;
    this.fourthMetricDetail = fourthMetricDetail;
    this.mapGradient = mapGradient;
    this.mapImage = mapImage;
    this.painDiscomfortIcon = painDiscomfortIcon;
    this.runCardContainer = runCardContainer;
    this.runCardView = runCardView;
    this.runMainDetails = runMainDetails;
    this.secondMetricDetail = secondMetricDetail;
    this.lordezaThumbnailIcon = lordezaThumbnailIcon;
    this.tagImage = tagImage;
    this.thirdMetricDetail = thirdMetricDetail;
  }

  /**
   * Narrows the View return type of ViewBinding to ConstraintLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the inflater has no container to build the root's layout params against,
   * and nothing is attached.
   */
  @NonNull
  public static ItemCalendarRunCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCalendarRunCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout's own root rather than the parent,
    // which bind needs. The parent, when given, only supplies layout params, and the addView below
    // does the attaching.
    View root = inflater.inflate(R.layout.item_calendar_run_card, parent, false);
    // Passing true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCalendarRunCardBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that the throw after it can report whichever id was
    // being looked up when a break happened.
    int id;
    // Each lookup sets id first, then breaks out of this block on null. The block ends in a
    // return, so the code after it runs only after a break. Example: if darkFishEye is absent, id
    // holds R.id.darkFishEye at the break and the twelve later lookups never run.
    missingId: {
      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.darkFishEye;
      View darkFishEye = ViewBindings.findChildViewById(rootView, id);
      if (darkFishEye == null) {
        break missingId;
      }

      id = R.id.firstMetricDetail;
      AppCompatTextView firstMetricDetail = ViewBindings.findChildViewById(rootView, id);
      if (firstMetricDetail == null) {
        break missingId;
      }

      id = R.id.footpathIcon;
      AppCompatImageView footpathIcon = ViewBindings.findChildViewById(rootView, id);
      if (footpathIcon == null) {
        break missingId;
      }

      id = R.id.fourthMetricDetail;
      AppCompatTextView fourthMetricDetail = ViewBindings.findChildViewById(rootView, id);
      if (fourthMetricDetail == null) {
        break missingId;
      }

      id = R.id.mapGradient;
      AppCompatImageView mapGradient = ViewBindings.findChildViewById(rootView, id);
      if (mapGradient == null) {
        break missingId;
      }

      id = R.id.mapImage;
      AppCompatImageView mapImage = ViewBindings.findChildViewById(rootView, id);
      if (mapImage == null) {
        break missingId;
      }

      id = R.id.painDiscomfortIcon;
      AppCompatImageView painDiscomfortIcon = ViewBindings.findChildViewById(rootView, id);
      if (painDiscomfortIcon == null) {
        break missingId;
      }

      // The container is the root itself, so it needs no lookup and cannot be missing. A root that
      // is not a ConstraintLayout fails this cast with a ClassCastException after the first eight
      // lookups.
      ConstraintLayout runCardContainer = (ConstraintLayout) rootView;

      id = R.id.runCardView;
      MaterialCardView runCardView = ViewBindings.findChildViewById(rootView, id);
      if (runCardView == null) {
        break missingId;
      }

      id = R.id.runMainDetails;
      HorizontalTitleDescriptionView runMainDetails = ViewBindings.findChildViewById(rootView, id);
      if (runMainDetails == null) {
        break missingId;
      }

      id = R.id.secondMetricDetail;
      AppCompatTextView secondMetricDetail = ViewBindings.findChildViewById(rootView, id);
      if (secondMetricDetail == null) {
        break missingId;
      }

      id = R.id.lordezaThumbnailIcon;
      AppCompatImageView lordezaThumbnailIcon = ViewBindings.findChildViewById(rootView, id);
      if (lordezaThumbnailIcon == null) {
        break missingId;
      }

      id = R.id.tagImage;
      AppCompatImageView tagImage = ViewBindings.findChildViewById(rootView, id);
      if (tagImage == null) {
        break missingId;
      }

      id = R.id.thirdMetricDetail;
      AppCompatTextView thirdMetricDetail = ViewBindings.findChildViewById(rootView, id);
      if (thirdMetricDetail == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups found a view.
      return new ItemCalendarRunCardBinding((ConstraintLayout) rootView, constraintLayout, darkFishEye,
          firstMetricDetail, footpathIcon, fourthMetricDetail, mapGradient, mapImage,
          painDiscomfortIcon, runCardContainer, runCardView, runMainDetails, secondMetricDetail,
          lordezaThumbnailIcon, tagImage, thirdMetricDetail);
    }
    // getResourceName turns the integer id into its package:type/entry name, for example one
    // ending in id/mapImage, so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
