/*
 * Binds a layout whose RelativeLayout root holds an icon and a text container with title and
 * description views. bind looks up the four child views by id and fails on the first that is
 * missing; the root itself fills the fifth field, so verticalTitleContainer and getRoot return the
 * same object. inflate builds the tree and delegates to bind.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;

public final class ViewVerticalTitleDescriptionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatTextView itemDescription;

  @NonNull
  public final AppCompatImageView itemIcon;

  @NonNull
  public final AppCompatTextView itemTitle;

  @NonNull
  public final LinearLayout textsContainer;

  /**
   * Refers to the same RelativeLayout as rootView, not a separate child, so changes made through
   * either field affect one view.
   */
  @NonNull
  public final RelativeLayout verticalTitleContainer;

  private ViewVerticalTitleDescriptionBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatTextView itemDescription, @NonNull AppCompatImageView itemIcon,
      @NonNull AppCompatTextView itemTitle, @NonNull LinearLayout textsContainer,
      @NonNull RelativeLayout verticalTitleContainer) {
    this.rootView = rootView;
    this.itemDescription = itemDescription;
    this.itemIcon = itemIcon;
    this.itemTitle = itemTitle;
    this.textsContainer = textsContainer;
    this.verticalTitleContainer = verticalTitleContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewVerticalTitleDescriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewVerticalTitleDescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view returned here is the layout root even when attaching, because the inflater is told
    // not to attach.
    View root = inflater.inflate(R.layout.view_vertical_title_description, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewVerticalTitleDescriptionBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    // Only four ids are looked up; verticalTitleContainer needs no lookup, so the check list
    // covers just the children.
    missingId: {
      id = R.id.itemDescription;
      AppCompatTextView itemDescription = ViewBindings.findChildViewById(rootView, id);
      if (itemDescription == null) {
        break missingId;
      }

      id = R.id.itemIcon;
      AppCompatImageView itemIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemIcon == null) {
        break missingId;
      }

      id = R.id.itemTitle;
      AppCompatTextView itemTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemTitle == null) {
        break missingId;
      }

      id = R.id.textsContainer;
      // textsContainer is typed LinearLayout, so the layout must declare that id on a LinearLayout
      // or the assignment throws.
      LinearLayout textsContainer = ViewBindings.findChildViewById(rootView, id);
      if (textsContainer == null) {
        break missingId;
      }

      // The root view itself is the vertical title container.
      RelativeLayout verticalTitleContainer = (RelativeLayout) rootView;

      // rootView is passed twice, once as the root and once as verticalTitleContainer; a root that
      // is not a RelativeLayout has already failed the earlier cast.
      return new ViewVerticalTitleDescriptionBinding((RelativeLayout) rootView, itemDescription,
          itemIcon, itemTitle, textsContainer, verticalTitleContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
