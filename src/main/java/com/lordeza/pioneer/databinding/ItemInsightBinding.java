/*
 * Inflates R.layout.item_insight and exposes its views as typed fields: a divider view, the root
 * LinearLayout a second time as insightContainer, a HorizontalTitleDescriptionView and a
 * LinearLayoutCompat. Both inflate overloads end in bind. bind looks each child up by id in a
 * fixed order and either builds the binding or throws an exception naming the first id it could
 * not find. The binding keeps only the references taken at bind time and does not query the view
 * tree again.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;
import com.lordeza.pioneer.custom_views.HorizontalTitleDescriptionView;

public final class ItemInsightBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View dividerItem;

  /**
   * Same object as rootView: bind fills this field by casting the root to LinearLayout, not by an
   * id lookup.
   */
  @NonNull
  public final LinearLayout insightContainer;

  @NonNull
  public final HorizontalTitleDescriptionView insightTitleDescriptionIcon;

  @NonNull
  public final LinearLayoutCompat insightsContent;

  private ItemInsightBinding(@NonNull LinearLayout rootView, @NonNull View dividerItem,
      @NonNull LinearLayout insightContainer,
      @NonNull HorizontalTitleDescriptionView insightTitleDescriptionIcon,
      @NonNull LinearLayoutCompat insightsContent) {
    this.rootView = rootView;
    this.dividerItem = dividerItem;
    this.insightContainer = insightContainer;
    this.insightTitleDescriptionIcon = insightTitleDescriptionIcon;
    this.insightsContent = insightsContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemInsightBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemInsightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for the
    // parent's type, while attaching is left to the addView below. A true attachToParent therefore
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.item_insight, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInsightBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.dividerItem;
      View dividerItem = ViewBindings.findChildViewById(rootView, id);
      if (dividerItem == null) {
        break missingId;
      }

      // The container is the root itself, so a root that is not a LinearLayout fails here with
      // ClassCastException.
      LinearLayout insightContainer = (LinearLayout) rootView;

      id = R.id.insightTitleDescriptionIcon;
      HorizontalTitleDescriptionView insightTitleDescriptionIcon = ViewBindings.findChildViewById(rootView, id);
      if (insightTitleDescriptionIcon == null) {
        break missingId;
      }

      id = R.id.insightsContent;
      LinearLayoutCompat insightsContent = ViewBindings.findChildViewById(rootView, id);
      if (insightsContent == null) {
        break missingId;
      }

      return new ItemInsightBinding((LinearLayout) rootView, dividerItem, insightContainer,
          insightTitleDescriptionIcon, insightsContent);
    }
    // Reached only through a break, with id still holding the failed lookup. For example, if
    // dividerItem and insightTitleDescriptionIcon resolve but insightsContent does not, the
    // message carries the full resource name of insightsContent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
