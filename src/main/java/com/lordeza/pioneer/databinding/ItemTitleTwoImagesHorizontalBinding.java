/*
 * Wraps the item_title_two_images_horizontal layout, whose root is a MaterialCardView containing a
 * ConstraintLayout, a title text, and two image and label pairs. inflate creates the view tree and
 * delegates to bind, which resolves the six descendants by id in declaration order. bind creates
 * the binding only when all six are present; otherwise it throws, naming the first id it failed to
 * find. All references are final, so a binding never switches to other views after construction.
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

public final class ItemTitleTwoImagesHorizontalBinding implements ViewBinding {
  /**
   * Returned by getRoot, which exposes it as a MaterialCardView rather than a plain View.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final AppCompatImageView endImageView;

  @NonNull
  public final AppCompatTextView endTextView;

  /**
   * Looked up by id like the leaf views, so it must exist somewhere under the card, at any depth.
   */
  @NonNull
  public final ConstraintLayout itemCheckboxContainer;

  @NonNull
  public final AppCompatImageView preEndImageView;

  @NonNull
  public final AppCompatTextView preEndTextView;

  @NonNull
  public final AppCompatTextView textView;

  private ItemTitleTwoImagesHorizontalBinding(@NonNull MaterialCardView rootView,
      @NonNull AppCompatImageView endImageView, @NonNull AppCompatTextView endTextView,
      @NonNull ConstraintLayout itemCheckboxContainer,
      @NonNull AppCompatImageView preEndImageView, @NonNull AppCompatTextView preEndTextView,
      @NonNull AppCompatTextView textView) {
    this.rootView = rootView;
    this.endImageView = endImageView;
    this.endTextView = endTextView;
    this.itemCheckboxContainer = itemCheckboxContainer;
    this.preEndImageView = preEndImageView;
    this.preEndTextView = preEndTextView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTitleTwoImagesHorizontalBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): no parent layout parameters and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTitleTwoImagesHorizontalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater's own attach flag is always false. A parent given here only shapes layout
    // parameters, and attachToParent true requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.item_title_two_images_horizontal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTitleTwoImagesHorizontalBinding bind(@NonNull View rootView) {
    int id;
    // The order of the id assignments decides the error message. If preEndImageView and textView
    // are both missing, id is left at preEndImageView's value, because that lookup breaks first
    // and the later ones never run.
    missingId: {
      id = R.id.endImageView;
      // The generic findChildViewById result is cast on assignment, so a view of a different class
      // under this id throws ClassCastException, not the missing-id error.
      AppCompatImageView endImageView = ViewBindings.findChildViewById(rootView, id);
      if (endImageView == null) {
        break missingId;
      }

      id = R.id.endTextView;
      AppCompatTextView endTextView = ViewBindings.findChildViewById(rootView, id);
      if (endTextView == null) {
        break missingId;
      }

      id = R.id.itemCheckboxContainer;
      ConstraintLayout itemCheckboxContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemCheckboxContainer == null) {
        break missingId;
      }

      id = R.id.preEndImageView;
      AppCompatImageView preEndImageView = ViewBindings.findChildViewById(rootView, id);
      if (preEndImageView == null) {
        break missingId;
      }

      id = R.id.preEndTextView;
      AppCompatTextView preEndTextView = ViewBindings.findChildViewById(rootView, id);
      if (preEndTextView == null) {
        break missingId;
      }

      id = R.id.textView;
      AppCompatTextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed. The cast to MaterialCardView throws
      // ClassCastException if the layout root is some other type.
      return new ItemTitleTwoImagesHorizontalBinding((MaterialCardView) rootView, endImageView,
          endTextView, itemCheckboxContainer, preEndImageView, preEndTextView, textView);
    }
    // Converts the id left by the failing lookup into its resource name and reports it as a
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
