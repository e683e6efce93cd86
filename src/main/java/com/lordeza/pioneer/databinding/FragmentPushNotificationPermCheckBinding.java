/*
 * Binds the fragment_push_notification_perm_check layout, whose ConstraintLayout root holds two
 * MaterialButtons and two TextViews. inflate creates the root and calls bind, which finds the four
 * children by id in alphabetical order. It builds the binding only if all four exist, and
 * otherwise throws a NullPointerException with the first missing id. The root is reachable both
 * through getRoot and through fragGreetingContainer.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.lordeza.pioneer.R;

/**
 * A view binding for the fragment_push_notification_perm_check layout
 */
public final class FragmentPushNotificationPermCheckBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnEnable;

  @NonNull
  public final MaterialButton btnNotRightNow;

  /**
   * Refers to the root itself, not a child; bind fills it by casting rootView.
   */
  @NonNull
  public final ConstraintLayout fragGreetingContainer;

  @NonNull
  public final TextView msg;

  @NonNull
  public final TextView title;

  private FragmentPushNotificationPermCheckBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnEnable, @NonNull MaterialButton btnNotRightNow,
      @NonNull ConstraintLayout fragGreetingContainer, @NonNull TextView msg,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.btnEnable = btnEnable;
    this.btnNotRightNow = btnNotRightNow;
    this.fragGreetingContainer = fragGreetingContainer;
    this.msg = msg;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPushNotificationPermCheckBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPushNotificationPermCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the parent only lends layout params. Any attaching happens
    // through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_push_notification_perm_check, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPushNotificationPermCheckBinding bind(@NonNull View rootView) {
    // id keeps the id of the lookup under way, so after a break the code below names the view that
    // was absent. Example: with btnEnable present and btnNotRightNow absent, btnNotRightNow is
    // reported and msg and title are never searched.
    int id;
    missingId: {
      id = R.id.btnEnable;
      MaterialButton btnEnable = ViewBindings.findChildViewById(rootView, id);
      if (btnEnable == null) {
        break missingId;
      }

      id = R.id.btnNotRightNow;
      MaterialButton btnNotRightNow = ViewBindings.findChildViewById(rootView, id);
      if (btnNotRightNow == null) {
        break missingId;
      }

      // findChildViewById does not match rootView itself, so the root is cast instead. A root that
      // is not a ConstraintLayout fails here with ClassCastException, but only once both buttons
      // were found.
      ConstraintLayout fragGreetingContainer = (ConstraintLayout) rootView;

      id = R.id.msg;
      TextView msg = ViewBindings.findChildViewById(rootView, id);
      if (msg == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new FragmentPushNotificationPermCheckBinding((ConstraintLayout) rootView, btnEnable,
          btnNotRightNow, fragGreetingContainer, msg, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
