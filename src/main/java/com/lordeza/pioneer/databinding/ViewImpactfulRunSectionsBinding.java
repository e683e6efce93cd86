/*
 * Gives typed access to the header view and RecyclerView of the view_impactful_run_sections
 * layout. Both inflate overloads inflate the layout unattached, optionally add it to the parent,
 * then pass the root to bind. bind finds each child by id and either builds the binding or throws
 * naming the first missing id. The fields are final and set only by the private constructor, which
 * bind alone calls.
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

import com.lordeza.pioneer.R;
import com.lordeza.pioneer.custom_views.HorizontalTitleDescriptionView;

public final class ViewImpactfulRunSectionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final HorizontalTitleDescriptionView insightTitleDescriptionIcon;

  @NonNull
  public final RecyclerView recyclerView;

  private ViewImpactfulRunSectionsBinding(@NonNull LinearLayout rootView,
      @NonNull HorizontalTitleDescriptionView insightTitleDescriptionIcon,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.insightTitleDescriptionIcon = insightTitleDescriptionIcon;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewImpactfulRunSectionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewImpactfulRunSectionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout root rather than parent; parent only
    // supplies the root's LayoutParams.
    View root = inflater.inflate(R.layout.view_impactful_run_sections, parent, false);
    // A true attachToParent needs a non-null parent, because parent is dereferenced here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewImpactfulRunSectionsBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.insightTitleDescriptionIcon;
      HorizontalTitleDescriptionView insightTitleDescriptionIcon = ViewBindings.findChildViewById(rootView, id);
      if (insightTitleDescriptionIcon == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Binding any view whose root is not a LinearLayout fails this cast with ClassCastException.
      return new ViewImpactfulRunSectionsBinding((LinearLayout) rootView, insightTitleDescriptionIcon,
          recyclerView);
    }
    // id still holds the lookup that failed; for example, a missing recyclerView after a found
    // header makes the message name recyclerView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
