/*
 * Binds the settings layout to typed fields. inflate loads R.layout.fragment_settings, and bind
 * finds constraintLayout and the two RecyclerViews under the root, throwing with the name of the
 * first missing id. settingsLayout needs no lookup because it is the root view itself.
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

import com.lordeza.pioneer.R;

@SuppressWarnings("UnnecessaryLocalVariable")
public final class FragmentSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final RecyclerView infoCardRecyclerView;

  /**
   * Same object as rootView and getRoot(), since bind assigns the cast root to both.
   */
  @NonNull
  public final ConstraintLayout settingsLayout;

  @NonNull
  public final RecyclerView settingsRowRecyclerView;

  private FragmentSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintLayout, @NonNull RecyclerView infoCardRecyclerView,
      @NonNull ConstraintLayout settingsLayout,
      @NonNull RecyclerView settingsRowRecyclerView) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.infoCardRecyclerView = infoCardRecyclerView;
    this.settingsLayout = settingsLayout;
    this.settingsRowRecyclerView = settingsRowRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported below.
    int id;
    // Three lookups can fail here. A break leaves the block with id set to the view that is
    // missing.
    missingId: {
      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.infoCardRecyclerView;
      RecyclerView infoCardRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (infoCardRecyclerView == null) {
        break missingId;
      }

      // No lookup and no id update here, because the root itself is settingsLayout. A root that is
      // not a ConstraintLayout throws ClassCastException here, rather than the missing-view
      // exception.
      ConstraintLayout settingsLayout = (ConstraintLayout) rootView;

      id = R.id.settingsRowRecyclerView;
      RecyclerView settingsRowRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (settingsRowRecyclerView == null) {
        break missingId;
      }

      return new FragmentSettingsBinding((ConstraintLayout) rootView, constraintLayout,
          infoCardRecyclerView, settingsLayout, settingsRowRecyclerView);
    }
    // Reached only through a break. With both RecyclerViews missing, for example, id still names
    // infoCardRecyclerView, because the break happens before settingsRowRecyclerView is tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
