/*
 * Turns the fragment_post_run_map layout into typed references to its RelativeLayout root and
 * seven child views, including a MapView and a LordezaLineChart. Both inflate overloads create the
 * root and pass it to bind. bind looks up each child by id, in alphabetical order of the id names.
 * It builds the binding only if every child is found, and otherwise throws a NullPointerException
 * naming the first missing id.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.mapbox.maps.MapView;
import com.lordeza.chart.line.LordezaLineChart;
import com.lordeza.pioneer.R;

/**
 * A view binding for the fragment_post_run_map layout
 */
public final class FragmentPostRunMapBinding implements ViewBinding {
  /**
   * Same object that was passed to bind and returned by getRoot. bind casts it to RelativeLayout
   * only after all seven lookups succeed, so a root of another type fails with ClassCastException
   * rather than the missing-view error.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LordezaLineChart graphView;

  @NonNull
  public final AppCompatImageView mapBackButton;

  @NonNull
  public final MaterialCardView mapSelectionCard;

  @NonNull
  public final AppCompatTextView mapTab;

  @NonNull
  public final MapView mapView;

  @NonNull
  public final AppCompatTextView satelliteTab;

  @NonNull
  public final LinearLayout tabLayout;

  private FragmentPostRunMapBinding(@NonNull RelativeLayout rootView,
      @NonNull LordezaLineChart graphView, @NonNull AppCompatImageView mapBackButton,
      @NonNull MaterialCardView mapSelectionCard, @NonNull AppCompatTextView mapTab,
      @NonNull MapView mapView, @NonNull AppCompatTextView satelliteTab,
      @NonNull LinearLayout tabLayout) {
    this.rootView = rootView;
    this.graphView = graphView;
    this.mapBackButton = mapBackButton;
    this.mapSelectionCard = mapSelectionCard;
    this.mapTab = mapTab;
    this.mapView = mapView;
    this.satelliteTab = satelliteTab;
    this.tabLayout = tabLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPostRunMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPostRunMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so a given parent only supplies layout params and the
    // addView below does the attaching. With attachToParent true and a null parent, that addView
    // call throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_post_run_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPostRunMapBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break the code below names the first
    // absent view. Example: if graphView, mapBackButton and mapSelectionCard resolve but mapTab
    // does not, the mapTab id is reported and mapView, satelliteTab and tabLayout are never
    // searched.
    int id;
    missingId: {
      id = R.id.graphView;
      LordezaLineChart graphView = ViewBindings.findChildViewById(rootView, id);
      if (graphView == null) {
        break missingId;
      }

      id = R.id.mapBackButton;
      AppCompatImageView mapBackButton = ViewBindings.findChildViewById(rootView, id);
      if (mapBackButton == null) {
        break missingId;
      }

      id = R.id.mapSelectionCard;
      MaterialCardView mapSelectionCard = ViewBindings.findChildViewById(rootView, id);
      if (mapSelectionCard == null) {
        break missingId;
      }

      id = R.id.mapTab;
      AppCompatTextView mapTab = ViewBindings.findChildViewById(rootView, id);
      if (mapTab == null) {
        break missingId;
      }

      id = R.id.mapView;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.satelliteTab;
      AppCompatTextView satelliteTab = ViewBindings.findChildViewById(rootView, id);
      if (satelliteTab == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      LinearLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      return new FragmentPostRunMapBinding((RelativeLayout) rootView, graphView, mapBackButton,
          mapSelectionCard, mapTab, mapView, satelliteTab, tabLayout);
    }
    // getResourceName returns a package:type/entry string, so the message ends in something like
    // id/mapTab.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
