/*
 * Binds an inflated layout with a LinearLayoutCompat root to six typed children: three text views,
 * a ConstraintLayout and two plain Views. It also exposes the root a second time as viewContainer.
 * bind looks up the six children in order and throws on the first missing one. It then builds the
 * instance with the root filling both rootView and viewContainer.
 * ViewHorizontalTitleDescriptionInMaterialCardBinding calls this bind on its included view, so a
 * failure here also surfaces through that class.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;

public final class ViewHorizontalTitleDescriptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Typed as plain View, so any view class with this ID is accepted and no cast can fail for it.
   * The same holds for topDivider.
   */
  @NonNull
  public final View bottomDivider;

  @NonNull
  public final AppCompatTextView endIconView;

  @NonNull
  public final AppCompatTextView horizontalViewDescription;

  @NonNull
  public final AppCompatTextView horizontalViewTitle;

  @NonNull
  public final ConstraintLayout mainContainer;

  @NonNull
  public final View topDivider;

  /**
   * The same object as rootView, because the viewContainer ID belongs to the root itself.
   */
  @NonNull
  public final LinearLayoutCompat viewContainer;

  private ViewHorizontalTitleDescriptionBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull View bottomDivider, @NonNull AppCompatTextView endIconView,
      @NonNull AppCompatTextView horizontalViewDescription,
      @NonNull AppCompatTextView horizontalViewTitle, @NonNull ConstraintLayout mainContainer,
      @NonNull View topDivider, @NonNull LinearLayoutCompat viewContainer) {
    this.rootView = rootView;
    this.bottomDivider = bottomDivider;
    this.endIconView = endIconView;
    this.horizontalViewDescription = horizontalViewDescription;
    this.horizontalViewTitle = horizontalViewTitle;
    this.mainContainer = mainContainer;
    this.topDivider = topDivider;
    this.viewContainer = viewContainer;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHorizontalTitleDescriptionBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives a detached root that the caller must add to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHorizontalTitleDescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so bind gets the layout's root. addView below does the attaching,
    // and it throws if parent is null while attachToParent is true.
    View root = inflater.inflate(R.layout.view_horizontal_title_description, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHorizontalTitleDescriptionBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    missingId: {
      id = R.id.bottomDivider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.endIconView;
      // A view with this ID that is not an AppCompatTextView raises ClassCastException here.
      AppCompatTextView endIconView = ViewBindings.findChildViewById(rootView, id);
      if (endIconView == null) {
        break missingId;
      }

      id = R.id.horizontalViewDescription;
      AppCompatTextView horizontalViewDescription = ViewBindings.findChildViewById(rootView, id);
      if (horizontalViewDescription == null) {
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

      // The root carries this ID, so it is taken by casting the root, not by a child lookup. The
      // cast throws ClassCastException if the root is not a LinearLayoutCompat.
      LinearLayoutCompat viewContainer = (LinearLayoutCompat) rootView;

      // rootView and viewContainer receive the same object here.
      return new ViewHorizontalTitleDescriptionBinding((LinearLayoutCompat) rootView, bottomDivider,
          endIconView, horizontalViewDescription, horizontalViewTitle, mainContainer, topDivider,
          viewContainer);
    }
    // id holds the failed ID. For example, with only topDivider absent, all five earlier checks
    // pass and the message ends in id/topDivider.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
