/*
 * Wraps the blocked-membership item layout: a FrameLayout root whose one looked-up child is a
 * MembershipFeatureBlockedView. inflate builds the layout and hands the root to bind. bind finds
 * that child by ID or throws NullPointerException naming the ID.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;
import com.lordeza.pioneer.membership.MembershipFeatureBlockedView;

public final class ItemBlockedMembershipBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MembershipFeatureBlockedView blockedFeatureView;

  private ItemBlockedMembershipBinding(@NonNull FrameLayout rootView,
      @NonNull MembershipFeatureBlockedView blockedFeatureView) {
    this.rootView = rootView;
    this.blockedFeatureView = blockedFeatureView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBlockedMembershipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBlockedMembershipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the layout parameters. Attaching happens through addView below, and
    // only when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_blocked_membership, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBlockedMembershipBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The single lookup either succeeds and returns, or breaks with id set for the message. The
    // root must be a FrameLayout for the cast to pass.
    missingId: {
      id = R.id.blockedFeatureView;
      MembershipFeatureBlockedView blockedFeatureView = ViewBindings.findChildViewById(rootView, id);
      if (blockedFeatureView == null) {
        break missingId;
      }

      return new ItemBlockedMembershipBinding((FrameLayout) rootView, blockedFeatureView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
