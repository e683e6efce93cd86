/*
 * Holds typed references to the views of the item_default_shoe layout: a card root plus two
 * buttons, a divider, a progress indicator and three text views. Callers get an instance from
 * inflate, which builds the layout and hands it to bind, or from bind directly on a view that is
 * already inflated. bind looks up each required child by id and either returns a holder whose
 * fields are all set, or throws naming the first id it could not find. After construction every
 * field refers to a view inside the tree that getRoot returns.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lordeza.pioneer.R;
import com.lordeza.pioneer.custom_views.LabeledProgressIndicatorView;

public final class ItemDefaultShoeBinding implements ViewBinding {
  /**
   * The card passed to bind; it is private and reached only through getRoot, which narrows the
   * ViewBinding return type to MaterialCardView.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialCardView addNewShoesButton;

  @NonNull
  public final TextView addNewShoesButtonText;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final View divider;

  @NonNull
  public final LabeledProgressIndicatorView progressIndicatorView;

  @NonNull
  public final AppCompatTextView shoeName;

  @NonNull
  public final AppCompatTextView shoeRuns;

  @NonNull
  public final AppCompatTextView viewAllShoes;

  private ItemDefaultShoeBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView addNewShoesButton, @NonNull TextView addNewShoesButtonText,
      @NonNull ConstraintLayout constraintLayout, @NonNull View divider,
      @NonNull LabeledProgressIndicatorView progressIndicatorView,
      @NonNull AppCompatTextView shoeName, @NonNull AppCompatTextView shoeRuns,
      @NonNull AppCompatTextView viewAllShoes) {
    this.rootView = rootView;
    this.addNewShoesButton = addNewShoesButton;
    this.addNewShoesButtonText = addNewShoesButtonText;
    this.constraintLayout = constraintLayout;
    this.divider = divider;
    this.progressIndicatorView = progressIndicatorView;
    this.shoeName = shoeName;
    this.shoeRuns = shoeRuns;
    this.viewAllShoes = viewAllShoes;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container until the caller
   * adds it somewhere.
   */
  @NonNull
  public static ItemDefaultShoeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDefaultShoeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets LayoutInflater build layout params that suit
    // parent while leaving the view detached, and the explicit addView below does the attaching.
    // When attachToParent is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.item_default_shoe, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDefaultShoeBinding bind(@NonNull View rootView) {
    // id always holds the id of the lookup in progress, so when a lookup returns null and control
    // breaks out of the labeled block, the code after it reports exactly that id.
    int id;
    missingId: {
      id = R.id.addNewShoesButton;
      // findChildViewById searches below rootView, not rootView itself. The lookups run in this
      // fixed order, so if several views are absent, addNewShoesButton is the one reported.
      MaterialCardView addNewShoesButton = ViewBindings.findChildViewById(rootView, id);
      if (addNewShoesButton == null) {
        break missingId;
      }

      id = R.id.addNewShoesButtonText;
      TextView addNewShoesButtonText = ViewBindings.findChildViewById(rootView, id);
      if (addNewShoesButtonText == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.progressIndicatorView;
      LabeledProgressIndicatorView progressIndicatorView = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicatorView == null) {
        break missingId;
      }

      id = R.id.shoeName;
      AppCompatTextView shoeName = ViewBindings.findChildViewById(rootView, id);
      if (shoeName == null) {
        break missingId;
      }

      id = R.id.shoeRuns;
      AppCompatTextView shoeRuns = ViewBindings.findChildViewById(rootView, id);
      if (shoeRuns == null) {
        break missingId;
      }

      id = R.id.viewAllShoes;
      AppCompatTextView viewAllShoes = ViewBindings.findChildViewById(rootView, id);
      if (viewAllShoes == null) {
        break missingId;
      }

      // rootView is cast to MaterialCardView; a root of another type causes a ClassCastException
      // rather than the missing-view error.
      return new ItemDefaultShoeBinding((MaterialCardView) rootView, addNewShoesButton,
          addNewShoesButtonText, constraintLayout, divider, progressIndicatorView, shoeName,
          shoeRuns, viewAllShoes);
    }
    // getResourceName gives the package-qualified name. For example, when the shoeRuns lookup
    // failed the name ends in :id/shoeRuns, and the message reads Missing required view with ID:
    // followed by that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
