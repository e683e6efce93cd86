/*
 * Binds the edit exercise layout to typed fields. Two of its children are included layouts, so
 * bind finds their root views by id and wraps each one with that layout's own binding class. The
 * matching fields therefore hold nested bindings rather than raw views. Every other child is
 * looked up directly and checked for null. The first id that is missing ends the search and is
 * reported by name in the thrown exception.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;
import com.lordeza.pioneer.custom_views.AppCompatTextWithMoreButton;
import com.lordeza.pioneer.custom_views.StretchedHorizontalTitleDescriptionView;

public final class FragmentEditExerciseFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextWithMoreButton descriptionText;

  @NonNull
  public final AppCompatTextView exerciseOptionsTitle;

  /**
   * A nested binding, not a view: views inside the included layout are reached through this
   * object's own fields.
   */
  @NonNull
  public final ItemReportTagsBinding exerciseOptionsToChoose;

  /**
   * Also a nested binding over an included layout, built by ViewStringInputBinding.bind from the
   * view found under the exerciseTitle id.
   */
  @NonNull
  public final ViewStringInputBinding exerciseTitle;

  @NonNull
  public final StretchedHorizontalTitleDescriptionView exerciseTypePicker;

  private FragmentEditExerciseFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextWithMoreButton descriptionText,
      @NonNull AppCompatTextView exerciseOptionsTitle,
      @NonNull ItemReportTagsBinding exerciseOptionsToChoose,
      @NonNull ViewStringInputBinding exerciseTitle,
      @NonNull StretchedHorizontalTitleDescriptionView exerciseTypePicker) {
    this.rootView = rootView;
    this.descriptionText = descriptionText;
    this.exerciseOptionsTitle = exerciseOptionsTitle;
    this.exerciseOptionsToChoose = exerciseOptionsToChoose;
    this.exerciseTitle = exerciseTitle;
    this.exerciseTypePicker = exerciseTypePicker;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditExerciseFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditExerciseFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The flag is handled by addView below rather than by the inflater, so a parent must be passed
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_edit_exercise_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditExerciseFragmentBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.descriptionText;
      AppCompatTextWithMoreButton descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.exerciseOptionsTitle;
      AppCompatTextView exerciseOptionsTitle = ViewBindings.findChildViewById(rootView, id);
      if (exerciseOptionsTitle == null) {
        break missingId;
      }

      id = R.id.exerciseOptionsToChoose;
      // The included layout is first fetched as a plain View, because only its id is known at this
      // level; its concrete type is left to the nested binding.
      View exerciseOptionsToChoose = ViewBindings.findChildViewById(rootView, id);
      if (exerciseOptionsToChoose == null) {
        break missingId;
      }
      // Called only after the null check above, so a missing include is reported under this
      // layout's id, while checks of views inside the include are left to
      // ItemReportTagsBinding.bind.
      ItemReportTagsBinding binding_exerciseOptionsToChoose = ItemReportTagsBinding.bind(exerciseOptionsToChoose);

      id = R.id.exerciseTitle;
      View exerciseTitle = ViewBindings.findChildViewById(rootView, id);
      if (exerciseTitle == null) {
        break missingId;
      }
      ViewStringInputBinding binding_exerciseTitle = ViewStringInputBinding.bind(exerciseTitle);

      id = R.id.exerciseTypePicker;
      StretchedHorizontalTitleDescriptionView exerciseTypePicker = ViewBindings.findChildViewById(rootView, id);
      if (exerciseTypePicker == null) {
        break missingId;
      }

      // Unlike the other binding classes, no field here duplicates the root; the root must be a
      // LinearLayout or this cast throws ClassCastException.
      return new FragmentEditExerciseFragmentBinding((LinearLayout) rootView, descriptionText,
          exerciseOptionsTitle, binding_exerciseOptionsToChoose, binding_exerciseTitle,
          exerciseTypePicker);
    }
    // Reached only through a break, with id still holding the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
