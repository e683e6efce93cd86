/*
 * Wraps one inflated view_shoe_insight layout: a ConstraintLayout root with a title, a
 * description, an icon and a LabeledProgressIndicatorView. inflate builds the tree and hands it to
 * bind, which looks the four children up by id and builds the binding only if all are present.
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

import com.lordeza.pioneer.R;
import com.lordeza.pioneer.custom_views.LabeledProgressIndicatorView;

public final class ViewShoeInsightBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView itemDescription;

  @NonNull
  public final AppCompatImageView itemIcon;

  @NonNull
  public final AppCompatTextView itemTitle;

  @NonNull
  public final LabeledProgressIndicatorView progressIndicatorView;

  /**
   * All fields are final, so the view references are fixed for the binding's lifetime; pointing at
   * other views needs a new bind call.
   */
  private ViewShoeInsightBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView itemDescription, @NonNull AppCompatImageView itemIcon,
      @NonNull AppCompatTextView itemTitle,
      @NonNull LabeledProgressIndicatorView progressIndicatorView) {
    this.rootView = rootView;
    this.itemDescription = itemDescription;
    this.itemIcon = itemIcon;
    this.itemTitle = itemTitle;
    this.progressIndicatorView = progressIndicatorView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewShoeInsightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewShoeInsightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here; adding the view happens in the
    // next step.
    View root = inflater.inflate(R.layout.view_shoe_insight, parent, false);
    // A null parent with attachToParent true throws NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewShoeInsightBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Each id is stored before its lookup, so the break leaves id naming the missing view; with
      // itemDescription and itemTitle both absent, itemDescription is reported since it is checked
      // first.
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

      id = R.id.progressIndicatorView;
      LabeledProgressIndicatorView progressIndicatorView = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicatorView == null) {
        break missingId;
      }

      // rootView is cast to ConstraintLayout only here, after all lookups; another root type
      // throws ClassCastException.
      return new ViewShoeInsightBinding((ConstraintLayout) rootView, itemDescription, itemIcon,
          itemTitle, progressIndicatorView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
