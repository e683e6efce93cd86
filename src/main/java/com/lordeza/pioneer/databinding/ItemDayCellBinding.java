/*
 * Binds the item_day_cell layout, a ConstraintLayout with a background card and circle, a day
 * image and text, a flag image with its guideline, a highlight card and a today label. bind looks
 * up all eight children by id in declaration order and builds the binding only when every one is
 * found; inflate creates the layout and then defers to bind. The first id not found ends the
 * search and is reported by resource name in a NullPointerException.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;

public final class ItemDayCellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView backgroundCard;

  @NonNull
  public final FrameLayout backgroundCircle;

  @NonNull
  public final AppCompatImageView dayImage;

  @NonNull
  public final TextView dayText;

  /**
   * A layout guideline, yet required like the visible children: bind throws if the layout has no
   * view with this id.
   */
  @NonNull
  public final Guideline flagGuide;

  @NonNull
  public final AppCompatImageView flagImage;

  /**
   * A second CardView besides backgroundCard; each is found by its own id, so the two cannot be
   * swapped without changing the layout ids.
   */
  @NonNull
  public final CardView highlightCard;

  @NonNull
  public final TextView todayText;

  private ItemDayCellBinding(@NonNull ConstraintLayout rootView, @NonNull CardView backgroundCard,
      @NonNull FrameLayout backgroundCircle, @NonNull AppCompatImageView dayImage,
      @NonNull TextView dayText, @NonNull Guideline flagGuide, @NonNull AppCompatImageView flagImage,
      @NonNull CardView highlightCard, @NonNull TextView todayText) {
    this.rootView = rootView;
    this.backgroundCard = backgroundCard;
    this.backgroundCircle = backgroundCircle;
    this.dayImage = dayImage;
    this.dayText = dayText;
    this.flagGuide = flagGuide;
    this.flagImage = flagImage;
    this.highlightCard = highlightCard;
    this.todayText = todayText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDayCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDayCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach so a given parent only provides layout params; addView
    // below attaches only when asked, and throws NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.item_day_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDayCellBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so a break leaves id at the missing view; with flagGuide absent,
    // the first four views are found, id is R.id.flagGuide, and flagImage, highlightCard and
    // todayText are never searched.
    missingId: {
      id = R.id.backgroundCard;
      CardView backgroundCard = ViewBindings.findChildViewById(rootView, id);
      if (backgroundCard == null) {
        break missingId;
      }

      id = R.id.backgroundCircle;
      FrameLayout backgroundCircle = ViewBindings.findChildViewById(rootView, id);
      if (backgroundCircle == null) {
        break missingId;
      }

      id = R.id.dayImage;
      AppCompatImageView dayImage = ViewBindings.findChildViewById(rootView, id);
      if (dayImage == null) {
        break missingId;
      }

      id = R.id.dayText;
      TextView dayText = ViewBindings.findChildViewById(rootView, id);
      if (dayText == null) {
        break missingId;
      }

      id = R.id.flagGuide;
      Guideline flagGuide = ViewBindings.findChildViewById(rootView, id);
      if (flagGuide == null) {
        break missingId;
      }

      id = R.id.flagImage;
      AppCompatImageView flagImage = ViewBindings.findChildViewById(rootView, id);
      if (flagImage == null) {
        break missingId;
      }

      id = R.id.highlightCard;
      CardView highlightCard = ViewBindings.findChildViewById(rootView, id);
      if (highlightCard == null) {
        break missingId;
      }

      id = R.id.todayText;
      TextView todayText = ViewBindings.findChildViewById(rootView, id);
      if (todayText == null) {
        break missingId;
      }

      // The root is cast only after all eight children are found, so a root that is not a
      // ConstraintLayout throws ClassCastException at this point.
      return new ItemDayCellBinding((ConstraintLayout) rootView, backgroundCard, backgroundCircle,
          dayImage, dayText, flagGuide, flagImage, highlightCard, todayText);
    }
    // The stored id is turned into its resource name so the exception identifies which of the
    // eight children the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
