/*
 * Binds the workout-details layout, a LinearLayout root holding a card container and a
 * RecyclerView, into typed fields. Either inflate overload builds the view tree and passes it to
 * bind. bind looks up each required child by ID and throws if any is absent, so a returned
 * instance never holds a null view.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lordeza.pioneer.R;

public final class FragmentWorkoutDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView workoutCardContainer;

  @NonNull
  public final RecyclerView workoutRecycler;

  private FragmentWorkoutDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCardView workoutCardContainer, @NonNull RecyclerView workoutRecycler) {
    this.rootView = rootView;
    this.workoutCardContainer = workoutCardContainer;
    this.workoutRecycler = workoutRecycler;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWorkoutDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWorkoutDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets the inflater give the root the parent's layout
    // params without attaching it. Attaching is done separately below, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_workout_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWorkoutDetailsBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path, with id still
    // holding the ID that was just searched for.
    missingId: {
      id = R.id.workoutCardContainer;
      MaterialCardView workoutCardContainer = ViewBindings.findChildViewById(rootView, id);
      if (workoutCardContainer == null) {
        break missingId;
      }

      id = R.id.workoutRecycler;
      RecyclerView workoutRecycler = ViewBindings.findChildViewById(rootView, id);
      if (workoutRecycler == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type fails here
      // with ClassCastException.
      return new FragmentWorkoutDetailsBinding((LinearLayout) rootView, workoutCardContainer,
          workoutRecycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
