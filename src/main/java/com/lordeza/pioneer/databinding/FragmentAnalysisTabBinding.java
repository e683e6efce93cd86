/*
 * Binds the analysis tab screen. inflate builds the tree from R.layout.fragment_analysis_tab, and
 * bind looks up the ViewPager2 and the RecyclerView by id, throwing at the first one absent. A
 * returned instance therefore has both fields set, and its root must be a ConstraintLayout.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.lordeza.pioneer.R;

public final class FragmentAnalysisTabBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final RecyclerView tabLayoutRecycler;

  private FragmentAnalysisTabBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewPager2 pager, @NonNull RecyclerView tabLayoutRecycler) {
    this.rootView = rootView;
    this.pager = pager;
    this.tabLayoutRecycler = tabLayoutRecycler;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAnalysisTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAnalysisTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_analysis_tab, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAnalysisTabBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block and is reported by its id below.
    int id;
    missingId: {
      // pager is checked before tabLayoutRecycler, so if both are missing, only R.id.pager appears
      // in the message.
      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.tabLayoutRecycler;
      RecyclerView tabLayoutRecycler = ViewBindings.findChildViewById(rootView, id);
      if (tabLayoutRecycler == null) {
        break missingId;
      }

      // The root is cast only after both lookups pass, so a root of the wrong type that holds both
      // ids fails here with ClassCastException.
      return new FragmentAnalysisTabBinding((ConstraintLayout) rootView, pager, tabLayoutRecycler);
    }
    // The failed id becomes its full resource name, ending in id/pager or id/tabLayoutRecycler.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
