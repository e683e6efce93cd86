/*
 * Binds the share-run layout, which pairs a FrameLayout with a Mapbox MapView, to typed fields.
 * inflate loads R.layout.fragment_share_run and bind looks up both views under the root. The
 * binding is built only if both are found; otherwise bind throws with the missing id's name.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mapbox.maps.MapView;
import com.lordeza.pioneer.R;

@SuppressWarnings("UnnecessaryLocalVariable")
public final class FragmentShareRunBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout dummyContainerToShare;

  /**
   * Only found here; this class does no map setup on it.
   */
  @NonNull
  public final MapView mapView;

  private FragmentShareRunBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout dummyContainerToShare, @NonNull MapView mapView) {
    this.rootView = rootView;
    this.dummyContainerToShare = dummyContainerToShare;
    this.mapView = mapView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShareRunBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShareRunBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_share_run, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShareRunBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported below.
    int id;
    // dummyContainerToShare is checked first, so if both views are missing the message names it.
    missingId: {
      id = R.id.dummyContainerToShare;
      FrameLayout dummyContainerToShare = ViewBindings.findChildViewById(rootView, id);
      if (dummyContainerToShare == null) {
        break missingId;
      }

      id = R.id.mapView;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      // The root is cast only after both lookups, so a root that is not a ConstraintLayout fails
      // with ClassCastException rather than the missing-view exception.
      return new FragmentShareRunBinding((ConstraintLayout) rootView, dummyContainerToShare,
          mapView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
