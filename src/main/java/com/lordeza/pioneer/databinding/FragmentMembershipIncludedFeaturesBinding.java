/*
 * Binds the fragment_membership_included_features layout, whose root is a ConstraintLayout, to
 * typed references for seven child views and one nested binding for an included table header. bind
 * looks the ids up in field order. The header is found by id like the others, then handed to
 * ItemMembershipIncludedFeatureHeaderBinding.bind, and any exception from that call passes out of
 * this bind unchanged. The first missing view ends binding with a NullPointerException that names
 * its id.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;

public final class FragmentMembershipIncludedFeaturesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView freePreviewMsg;

  @NonNull
  public final LinearLayout loadingSpinner;

  @NonNull
  public final LinearLayout pioneerInfo;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView lordezaMembershipTitle;

  @NonNull
  public final TextView subtitle;

  /**
   * Holds a binding rather than a View. Use tableHeader.getRoot() to reach the header view itself.
   */
  @NonNull
  public final ItemMembershipIncludedFeatureHeaderBinding tableHeader;

  @NonNull
  public final RecyclerView tableRecyclerView;

  /**
   * Only bind calls this, after every lookup has succeeded, so each field is non-null for the life
   * of the instance.
   */
  private FragmentMembershipIncludedFeaturesBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView freePreviewMsg, @NonNull LinearLayout loadingSpinner,
      @NonNull LinearLayout pioneerInfo, @NonNull NestedScrollView scrollView,
      @NonNull TextView lordezaMembershipTitle, @NonNull TextView subtitle,
      @NonNull ItemMembershipIncludedFeatureHeaderBinding tableHeader,
      @NonNull RecyclerView tableRecyclerView) {
    this.rootView = rootView;
    this.freePreviewMsg = freePreviewMsg;
    this.loadingSpinner = loadingSpinner;
    this.pioneerInfo = pioneerInfo;
    this.scrollView = scrollView;
    this.lordezaMembershipTitle = lordezaMembershipTitle;
    this.subtitle = subtitle;
    this.tableHeader = tableHeader;
    this.tableRecyclerView = tableRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMembershipIncludedFeaturesBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Uses a null parent and no attaching, so the root has no parent-derived layout params until
    // the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMembershipIncludedFeaturesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView below lets parent shape the root's layout params
    // without the inflater attaching it. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_membership_included_features, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMembershipIncludedFeaturesBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this labeled block with id still holding the missing id. A
    // full success returns inside the block.
    missingId: {
      id = R.id.freePreviewMsg;
      TextView freePreviewMsg = ViewBindings.findChildViewById(rootView, id);
      if (freePreviewMsg == null) {
        break missingId;
      }

      id = R.id.loadingSpinner;
      LinearLayout loadingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (loadingSpinner == null) {
        break missingId;
      }

      id = R.id.pioneerInfo;
      LinearLayout pioneerInfo = ViewBindings.findChildViewById(rootView, id);
      if (pioneerInfo == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // The resource name lordeza_membership_title is snake case and the field is its camel-case
      // form. Search by the resource name when renaming.
      id = R.id.lordeza_membership_title;
      TextView lordezaMembershipTitle = ViewBindings.findChildViewById(rootView, id);
      if (lordezaMembershipTitle == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.tableHeader;
      // The header is looked up as a plain View because it is only a carrier for the nested
      // binding. The null check must come first because the nested bind needs a real view.
      View tableHeader = ViewBindings.findChildViewById(rootView, id);
      if (tableHeader == null) {
        break missingId;
      }
      // The nested bind runs before tableRecyclerView is looked up. If it throws, that exception
      // surfaces even when later ids are also missing.
      ItemMembershipIncludedFeatureHeaderBinding binding_tableHeader = ItemMembershipIncludedFeatureHeaderBinding.bind(tableHeader);

      id = R.id.tableRecyclerView;
      RecyclerView tableRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (tableRecyclerView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout. This is reached only
      // after every lookup and the nested bind have succeeded.
      return new FragmentMembershipIncludedFeaturesBinding((ConstraintLayout) rootView,
          freePreviewMsg, loadingSpinner, pioneerInfo, scrollView, lordezaMembershipTitle, subtitle,
          binding_tableHeader, tableRecyclerView);
    }
    // Example: if subtitle is absent, id equals R.id.subtitle, and the message ends with that id's
    // full resource name of the form package:id/subtitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
