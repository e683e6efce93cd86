/*
 * Binds one inflated item_simple_horizontal_title_description_big_description_small row. Three
 * text views, two plain View fields and an inner ConstraintLayout are found by id, while
 * viewContainer is the root itself. inflate builds the tree and passes it to bind. bind checks the
 * ids in a fixed order and either throws naming the first missing one or stores all seven
 * references through the private constructor. getRoot and viewContainer return the same object.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;

public final class ItemSimpleHorizontalTitleDescriptionBigDescriptionSmallBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final AppCompatTextView horizontalViewDescription;

  @NonNull
  public final AppCompatTextView horizontalViewDescriptionSubtitle;

  @NonNull
  public final AppCompatTextView horizontalViewTitle;

  /**
   * Found by id beneath the root, so it is a different ConstraintLayout from rootView.
   */
  @NonNull
  public final ConstraintLayout mainContainer;

  @NonNull
  public final View topDivider;

  /**
   * Same object as rootView; bind assigns it from the root, not from a lookup.
   */
  @NonNull
  public final ConstraintLayout viewContainer;

  private ItemSimpleHorizontalTitleDescriptionBigDescriptionSmallBinding(
      @NonNull ConstraintLayout rootView, @NonNull View bottomDivider,
      @NonNull AppCompatTextView horizontalViewDescription,
      @NonNull AppCompatTextView horizontalViewDescriptionSubtitle,
      @NonNull AppCompatTextView horizontalViewTitle, @NonNull ConstraintLayout mainContainer,
      @NonNull View topDivider, @NonNull ConstraintLayout viewContainer) {
    this.rootView = rootView;
    this.bottomDivider = bottomDivider;
    this.horizontalViewDescription = horizontalViewDescription;
    this.horizontalViewDescriptionSubtitle = horizontalViewDescriptionSubtitle;
    this.horizontalViewTitle = horizontalViewTitle;
    this.mainContainer = mainContainer;
    this.topDivider = topDivider;
    this.viewContainer = viewContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSimpleHorizontalTitleDescriptionBigDescriptionSmallBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's XML layout params are dropped and the row stays
    // detached until the caller adds getRoot().
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSimpleHorizontalTitleDescriptionBigDescriptionSmallBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns this layout's root rather than parent,
    // which is the view bind must search and cast.
    View root = inflater.inflate(R.layout.item_simple_horizontal_title_description_big_description_small, parent, false);
    // With attachToParent true, parent must be non-null because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSimpleHorizontalTitleDescriptionBigDescriptionSmallBinding bind(
      @NonNull View rootView) {
    // id holds the view being looked up, so the error names the first missing one.
    int id;
    // A failed lookup breaks with id naming that view, and the return is reached only when all six
    // lookups succeed. For instance, a layout lacking mainContainer passes the first four lookups
    // and then throws with mainContainer's resource name, so topDivider is never checked.
    missingId: {
      id = R.id.bottomDivider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.horizontalViewDescription;
      // The generic result is cast to AppCompatTextView at this assignment, so a differently typed
      // view under this id throws ClassCastException rather than breaking.
      AppCompatTextView horizontalViewDescription = ViewBindings.findChildViewById(rootView, id);
      if (horizontalViewDescription == null) {
        break missingId;
      }

      id = R.id.horizontalViewDescriptionSubtitle;
      AppCompatTextView horizontalViewDescriptionSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (horizontalViewDescriptionSubtitle == null) {
        break missingId;
      }

      id = R.id.horizontalViewTitle;
      AppCompatTextView horizontalViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (horizontalViewTitle == null) {
        break missingId;
      }

      id = R.id.mainContainer;
      ConstraintLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.topDivider;
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      // The root is cast without a lookup or null check; this cast and the one passed to the
      // constructor both throw ClassCastException if the top element is not a ConstraintLayout.
      ConstraintLayout viewContainer = (ConstraintLayout) rootView;

      return new ItemSimpleHorizontalTitleDescriptionBigDescriptionSmallBinding(
          (ConstraintLayout) rootView, bottomDivider, horizontalViewDescription,
          horizontalViewDescriptionSubtitle, horizontalViewTitle, mainContainer, topDivider,
          viewContainer);
    }
    // Only a break gets here, and id still names the lookup that failed; the root step at
    // viewContainer never changes it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
