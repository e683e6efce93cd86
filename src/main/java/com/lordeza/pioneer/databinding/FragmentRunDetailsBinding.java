/*
 * Holds typed references to the views of the run details layout, whose root is a NestedScrollView.
 * The inflate overloads inflate R.layout.fragment_run_details and call bind. bind looks up each
 * required id in turn, wraps the included switch row in its own ItemSwitchRowBinding, and throws a
 * NullPointerException naming the first missing id.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lordeza.pioneer.R;

public final class FragmentRunDetailsBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final RecyclerView activityRecycler;

  @NonNull
  public final TextView includeInAnalysisDescription;

  /**
   * Holds the binding for the included row rather than its root view, so the row's child views are
   * reached through this object.
   */
  @NonNull
  public final ItemSwitchRowBinding includeInAnalysisSwitchRow;

  @NonNull
  public final MaterialCardView includeInAnalysisSwitchRowCard;

  @NonNull
  public final MaterialCardView summaryCardContainer;

  @NonNull
  public final MaterialCardView workoutCardContainer;

  @NonNull
  public final RecyclerView workoutRecycler;

  /**
   * Private, so instances come only from bind, which has already checked that every argument was
   * found.
   */
  private FragmentRunDetailsBinding(@NonNull NestedScrollView rootView,
      @NonNull RecyclerView activityRecycler, @NonNull TextView includeInAnalysisDescription,
      @NonNull ItemSwitchRowBinding includeInAnalysisSwitchRow,
      @NonNull MaterialCardView includeInAnalysisSwitchRowCard,
      @NonNull MaterialCardView summaryCardContainer,
      @NonNull MaterialCardView workoutCardContainer, @NonNull RecyclerView workoutRecycler) {
    this.rootView = rootView;
    this.activityRecycler = activityRecycler;
    this.includeInAnalysisDescription = includeInAnalysisDescription;
    this.includeInAnalysisSwitchRow = includeInAnalysisSwitchRow;
    this.includeInAnalysisSwitchRowCard = includeInAnalysisSwitchRowCard;
    this.summaryCardContainer = summaryCardContainer;
    this.workoutCardContainer = workoutCardContainer;
    this.workoutRecycler = workoutRecycler;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRunDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, otherwise parent.addView throws
   * NullPointerException; inflating with false and attaching afterwards keeps the returned root
   * this layout's own root.
   */
  @NonNull
  public static FragmentRunDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_run_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRunDetailsBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.activityRecycler;
      RecyclerView activityRecycler = ViewBindings.findChildViewById(rootView, id);
      if (activityRecycler == null) {
        break missingId;
      }

      id = R.id.includeInAnalysisDescription;
      TextView includeInAnalysisDescription = ViewBindings.findChildViewById(rootView, id);
      if (includeInAnalysisDescription == null) {
        break missingId;
      }

      id = R.id.includeInAnalysisSwitchRow;
      // Looked up as a plain View because the field exposes a nested binding rather than a typed
      // view.
      View includeInAnalysisSwitchRow = ViewBindings.findChildViewById(rootView, id);
      if (includeInAnalysisSwitchRow == null) {
        break missingId;
      }
      // Wraps the row view in its own binding at once, before the remaining ids of this layout are
      // looked up.
      ItemSwitchRowBinding binding_includeInAnalysisSwitchRow = ItemSwitchRowBinding.bind(includeInAnalysisSwitchRow);

      id = R.id.includeInAnalysisSwitchRowCard;
      MaterialCardView includeInAnalysisSwitchRowCard = ViewBindings.findChildViewById(rootView, id);
      if (includeInAnalysisSwitchRowCard == null) {
        break missingId;
      }

      id = R.id.summaryCardContainer;
      MaterialCardView summaryCardContainer = ViewBindings.findChildViewById(rootView, id);
      if (summaryCardContainer == null) {
        break missingId;
      }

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

      // The cast makes bind throw ClassCastException instead of the missing-view error when
      // rootView is not a NestedScrollView, and only after every lookup has succeeded.
      return new FragmentRunDetailsBinding((NestedScrollView) rootView, activityRecycler,
          includeInAnalysisDescription, binding_includeInAnalysisSwitchRow,
          includeInAnalysisSwitchRowCard, summaryCardContainer, workoutCardContainer,
          workoutRecycler);
    }
    // Reached only through a break, with id holding the lookup that returned null; getResourceName
    // turns it into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
