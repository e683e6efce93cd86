/*
 * Gives typed access to one item_plan_signup_subtitle tree, made up of a subtitle text view inside
 * a root ConstraintLayout. inflate builds the tree and passes it to bind, or bind wraps an
 * existing tree directly. bind casts the root, looks up the single child and throws if it is
 * absent. The container field and getRoot both return the root.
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

public final class ItemPlanSignupSubtitleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same ConstraintLayout as rootView, because bind takes it from the root cast.
   */
  @NonNull
  public final ConstraintLayout itemPlanSignupSubtitleContainer;

  @NonNull
  public final AppCompatTextView subtitle;

  private ItemPlanSignupSubtitleBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout itemPlanSignupSubtitleContainer,
      @NonNull AppCompatTextView subtitle) {
    this.rootView = rootView;
    this.itemPlanSignupSubtitleContainer = itemPlanSignupSubtitleContainer;
    this.subtitle = subtitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPlanSignupSubtitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlanSignupSubtitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lends layout params during inflation; attaching happens below, and a null parent
    // with attachToParent true throws NullPointerException.
    View root = inflater.inflate(R.layout.item_plan_signup_subtitle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlanSignupSubtitleBinding bind(@NonNull View rootView) {
    // Unlike a child lookup, this cast sits outside the labeled block and runs first, so a root
    // that is not a ConstraintLayout throws ClassCastException before subtitle is looked up.
    ConstraintLayout itemPlanSignupSubtitleContainer = (ConstraintLayout) rootView;

    int id;
    missingId: {
      id = R.id.subtitle;
      AppCompatTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      return new ItemPlanSignupSubtitleBinding((ConstraintLayout) rootView,
          itemPlanSignupSubtitleContainer, subtitle);
    }
    // With one lookup, id here is always R.id.subtitle; getResourceName turns it into its
    // package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
