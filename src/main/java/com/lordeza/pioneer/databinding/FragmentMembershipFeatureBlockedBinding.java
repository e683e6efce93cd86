/*
 * Binds the fragment_membership_feature_blocked layout, whose root is a MaterialCardView, to typed
 * fields for four looked-up children plus the root itself. inflate builds the tree and passes its
 * root to bind. bind either returns an instance with every field set or throws a
 * NullPointerException naming the first id it could not find.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lordeza.pioneer.R;

public final class FragmentMembershipFeatureBlockedBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView backgroundImageView;

  /**
   * Refers to the same object as getRoot(), not to a separate card inside the layout.
   */
  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final TextView descriptionTextView;

  @NonNull
  public final ImageView foregroundImageView;

  @NonNull
  public final TextView titleTextView;

  private FragmentMembershipFeatureBlockedBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView backgroundImageView, @NonNull MaterialCardView cardView,
      @NonNull TextView descriptionTextView, @NonNull ImageView foregroundImageView,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.backgroundImageView = backgroundImageView;
    this.cardView = cardView;
    this.descriptionTextView = descriptionTextView;
    this.foregroundImageView = foregroundImageView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMembershipFeatureBlockedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMembershipFeatureBlockedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater builds layout params from parent without attaching. Attaching happens only when
    // attachToParent is true, and then parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_membership_feature_blocked, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMembershipFeatureBlockedBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order. The first null breaks out of the block with id holding that
    // view's id, which the message after the block reports.
    missingId: {
      id = R.id.backgroundImageView;
      ImageView backgroundImageView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImageView == null) {
        break missingId;
      }

      // cardView is the root itself and is cast rather than searched, so it needs no id check. A
      // root of another type throws ClassCastException here, before the last three lookups run.
      MaterialCardView cardView = (MaterialCardView) rootView;

      id = R.id.descriptionTextView;
      TextView descriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTextView == null) {
        break missingId;
      }

      id = R.id.foregroundImageView;
      ImageView foregroundImageView = ViewBindings.findChildViewById(rootView, id);
      if (foregroundImageView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      return new FragmentMembershipFeatureBlockedBinding((MaterialCardView) rootView,
          backgroundImageView, cardView, descriptionTextView, foregroundImageView, titleTextView);
    }
    // The id is turned into its full resource name, so the message identifies the missing view by
    // name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
