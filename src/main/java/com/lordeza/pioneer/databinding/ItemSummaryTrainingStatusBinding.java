/*
 * Holds typed references into the item_summary_training_status layout: a card root containing a
 * ConstraintLayout, a start image, and title and description texts. inflate builds the tree and
 * bind finds the four children by ID. bind then either returns the binding or throws a
 * NullPointerException naming the first child not found.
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

public final class ItemSummaryTrainingStatusBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ConstraintLayout cardContainer;

  @NonNull
  public final AppCompatTextView description;

  @NonNull
  public final AppCompatImageView startImageview;

  @NonNull
  public final AppCompatTextView title;

  private ItemSummaryTrainingStatusBinding(@NonNull MaterialCardView rootView,
      @NonNull ConstraintLayout cardContainer, @NonNull AppCompatTextView description,
      @NonNull AppCompatImageView startImageview, @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.cardContainer = cardContainer;
    this.description = description;
    this.startImageview = startImageview;
    this.title = title;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSummaryTrainingStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSummaryTrainingStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false gives the root layout params suited to that
    // parent without adding it yet.
    View root = inflater.inflate(R.layout.item_summary_training_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSummaryTrainingStatusBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The search order is cardContainer, description, startImageview, then title. That order
      // decides which ID is reported when several are missing.
      id = R.id.cardContainer;
      ConstraintLayout cardContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardContainer == null) {
        break missingId;
      }

      id = R.id.description;
      AppCompatTextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.startImageview;
      AppCompatImageView startImageview = ViewBindings.findChildViewById(rootView, id);
      if (startImageview == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a MaterialCardView; otherwise this cast throws a ClassCastException even
      // though all four lookups succeeded.
      return new ItemSummaryTrainingStatusBinding((MaterialCardView) rootView, cardContainer,
          description, startImageview, title);
    }
    // Reached only through a break, with id set to the missing view's ID, which is turned into its
    // full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
