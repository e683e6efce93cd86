/*
 * Binds the treadmill introduction layout: a ConstraintLayout holding a title, a description and a
 * continue button. inflate creates the tree without attaching it, adds it to the parent only when
 * asked, and passes it to bind. bind resolves the three ids in field order and throws on the first
 * that is absent. The returned object only holds references; it sets no text and no listeners.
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

import com.google.android.material.button.MaterialButton;
import com.lordeza.pioneer.R;

/**
 * A {@link ViewBinding} implementation for the {@code R.layout.fragment_treadmill_introduction}
 * layout file.
 *
 * <p>
 * This class contains direct references to the various views in the layout file.
 */
public final class FragmentTreadmillIntroductionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as MaterialButton, so button-specific methods are available without a cast.
   */
  @NonNull
  public final MaterialButton continueButton;

  @NonNull
  public final AppCompatTextView description;

  @NonNull
  public final AppCompatTextView title;

  private FragmentTreadmillIntroductionBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton continueButton, @NonNull AppCompatTextView description,
      @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.continueButton = continueButton;
    this.description = description;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTreadmillIntroductionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTreadmillIntroductionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {

    // attachToRoot false makes inflate return the ConstraintLayout root instead of the parent, and
    // bind depends on that.
    final View root = inflater.inflate(R.layout.fragment_treadmill_introduction, parent, false);
    if(attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTreadmillIntroductionBinding bind(@NonNull View inflated) {

    int id;
    // A single id variable is reused for each lookup, so each error branch reports the id that was
    // just searched for.
    id = R.id.continueButton;
    MaterialButton continueButton = ViewBindings.findChildViewById(inflated, id);
    if (continueButton == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(
              inflated.getResources().getResourceName(id)
      ));
    }
    id = R.id.description;
    // description and title share the AppCompatTextView type, so they are told apart only by their
    // ids.
    AppCompatTextView description = ViewBindings.findChildViewById(inflated, id);
    if (description == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(
              inflated.getResources().getResourceName(id)
      ));
    }
    id = R.id.title;
    AppCompatTextView title = ViewBindings.findChildViewById(inflated, id);
    if (title == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(
              inflated.getResources().getResourceName(id)
      ));
    }


    // Reached only when all three lookups succeed; a root that is not a ConstraintLayout throws
    // ClassCastException here.
    return new FragmentTreadmillIntroductionBinding((ConstraintLayout) inflated, continueButton,
        description, title);
  }
}
