/*
 * Binds a screen layout with a title and description in a scrolling frame, a content FrameLayout,
 * a progress bar, a guideline, a plain view and an embedded vertical button stack. inflate
 * produces the tree and calls bind, which resolves each child by ID in order. The buttons child is
 * wrapped in its own ViewVerticalButtonStackBinding instead of being stored as a raw view. Any
 * absent ID ends binding with a NullPointerException naming it.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;

public final class ViewContentTitleDescriptionButtonsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested binding rather than a View: bind passes the found buttons view to
   * ViewVerticalButtonStackBinding.bind, so the stack's own children are reached through this
   * object.
   */
  @NonNull
  public final ViewVerticalButtonStackBinding buttons;

  /**
   * Typed as plain View, so any view class in the layout with this ID is accepted.
   */
  @NonNull
  public final View changeApi;

  @NonNull
  public final FrameLayout content;

  @NonNull
  public final TextView description;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ScrollView textFrame;

  @NonNull
  public final TextView title;

  /**
   * Filled with the root view itself, so it is the same object as getRoot().
   */
  @NonNull
  public final ConstraintLayout topLayout;

  @NonNull
  public final ProgressBar wholeViewProgressBar;

  private ViewContentTitleDescriptionButtonsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewVerticalButtonStackBinding buttons, @NonNull View changeApi,
      @NonNull FrameLayout content, @NonNull TextView description, @NonNull Guideline guideline,
      @NonNull ScrollView textFrame, @NonNull TextView title, @NonNull ConstraintLayout topLayout,
      @NonNull ProgressBar wholeViewProgressBar) {
    this.rootView = rootView;
    this.buttons = buttons;
    this.changeApi = changeApi;
    this.content = content;
    this.description = description;
    this.guideline = guideline;
    this.textFrame = textFrame;
    this.title = title;
    this.topLayout = topLayout;
    this.wholeViewProgressBar = wholeViewProgressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewContentTitleDescriptionButtonsBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewContentTitleDescriptionButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root returned here is the layout's own root, not parent, because attachToRoot is false.
    View root = inflater.inflate(R.layout.view_content_title_description_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewContentTitleDescriptionButtonsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.buttons;
      View buttons = ViewBindings.findChildViewById(rootView, id);
      if (buttons == null) {
        break missingId;
      }
      // The nested bind runs as soon as buttons is found, before any later ID is checked, so
      // anything it throws surfaces ahead of a missing changeApi or title.
      ViewVerticalButtonStackBinding buttonsBinding = ViewVerticalButtonStackBinding.bind(buttons);

      id = R.id.changeApi;
      View changeApi = ViewBindings.findChildViewById(rootView, id);
      if (changeApi == null) {
        break missingId;
      }

      id = R.id.content;
      FrameLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.textFrame;
      ScrollView textFrame = ViewBindings.findChildViewById(rootView, id);
      if (textFrame == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Uses the root directly, since findChildViewById only searches below the root; this cast
      // and the one in the constructor call throw ClassCastException if the root is some other
      // layout.
      ConstraintLayout topLayout = (ConstraintLayout) rootView;

      id = R.id.wholeViewProgressBar;
      ProgressBar wholeViewProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (wholeViewProgressBar == null) {
        break missingId;
      }

      return new ViewContentTitleDescriptionButtonsBinding((ConstraintLayout) rootView,
          buttonsBinding, changeApi, content, description, guideline, textFrame, title, topLayout,
          wholeViewProgressBar);
    }
    // Reached only through a break, with id set to the ID that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
