/*
 * Binds the workout builder screen: a LinearLayout holding a toolbar, a save text view, a
 * RecyclerView and a WorkoutDrawableView. inflate creates the views detached, adds the root to the
 * parent only on request, and hands it to bind. bind looks up the four ids in order and throws on
 * the first absent. The binding only holds references; it sets no adapter, listener or drawing
 * data.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;
import com.lordeza.pioneer.workoutbuilder.WorkoutDrawableView;

/**
 * A {@link ViewBinding} implementation for the {@code R.layout.fragment_workout_builder}
 * layout file.
 *
 * <p>
 * This class contains direct references to the various views in the layout file.
 */
public final class FragmentWorkoutBuilderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView saveTextView;

  @NonNull
  public final RecyclerView workoutBuilderRecycler;

  @NonNull
  public final Toolbar workoutBuilderWorkoutToolbar;

  /**
   * A custom view from the workoutbuilder package; bind checks only that it exists under its id
   * and has this type.
   */
  @NonNull
  public final WorkoutDrawableView workoutDrawable;

  private FragmentWorkoutBuilderBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView saveTextView, @NonNull RecyclerView workoutBuilderRecycler,
      @NonNull Toolbar workoutBuilderWorkoutToolbar, @NonNull WorkoutDrawableView workoutDrawable) {
    this.rootView = rootView;
    this.saveTextView = saveTextView;
    this.workoutBuilderRecycler = workoutBuilderRecycler;
    this.workoutBuilderWorkoutToolbar = workoutBuilderWorkoutToolbar;
    this.workoutDrawable = workoutDrawable;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWorkoutBuilderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWorkoutBuilderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {

    // attachToRoot false returns the LinearLayout root, which bind casts; with attachToParent true
    // a null parent throws at addView.
    final View root = inflater.inflate(R.layout.fragment_workout_builder, parent, false);
    if(attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWorkoutBuilderBinding bind(@NonNull View inflated) {

    int id;
    id = R.id.saveTextView;
    // Each lookup searches the root's descendants; the first missing id stops bind with a
    // NullPointerException that names it.
    AppCompatTextView saveTextView = ViewBindings.findChildViewById(inflated, id);
    if (saveTextView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(
              inflated.getResources().getResourceName(id)
      ));
    }
    id = R.id.workoutBuilderRecycler;
    // No adapter or layout manager is set here; the RecyclerView is returned as inflated.
    RecyclerView workoutBuilderRecycler = ViewBindings.findChildViewById(inflated, id);
    if (workoutBuilderRecycler == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(
              inflated.getResources().getResourceName(id)
      ));
    }
    id = R.id.workoutBuilderWorkoutToolbar;
    Toolbar workoutBuilderWorkoutToolbar = ViewBindings.findChildViewById(inflated, id);
    if (workoutBuilderWorkoutToolbar == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(
              inflated.getResources().getResourceName(id)
      ));
    }
    id = R.id.workoutDrawable;
    // If the view under this id is not a WorkoutDrawableView, the assignment throws
    // ClassCastException rather than reaching the null check.
    WorkoutDrawableView workoutDrawable = ViewBindings.findChildViewById(inflated, id);
    if (workoutDrawable == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(
              inflated.getResources().getResourceName(id)
      ));
    }


    // All four views were found by this point; the root must be a LinearLayout for the cast to
    // succeed.
    return new FragmentWorkoutBuilderBinding((LinearLayout) inflated, saveTextView,
        workoutBuilderRecycler, workoutBuilderWorkoutToolbar, workoutDrawable);
  }
}
