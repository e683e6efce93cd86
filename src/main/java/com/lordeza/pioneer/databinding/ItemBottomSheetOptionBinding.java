/*
 * Binds the bottom-sheet option row, holding its end icon, its text view, and the root
 * RelativeLayout under two names. Either inflate method ends in bind, which looks up the two
 * children by ID and throws NullPointerException naming the first one missing.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;

public final class ItemBottomSheetOptionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView endIcon;

  @NonNull
  public final RelativeLayout itemBackground;

  @NonNull
  public final AppCompatTextView textView;

  private ItemBottomSheetOptionBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView endIcon, @NonNull RelativeLayout itemBackground,
      @NonNull AppCompatTextView textView) {
    this.rootView = rootView;
    this.endIcon = endIcon;
    this.itemBackground = itemBackground;
    this.textView = textView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBottomSheetOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBottomSheetOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent without attaching, and added by hand only when asked, so bind always
    // sees the row root. A true attachToParent requires a parent.
    View root = inflater.inflate(R.layout.item_bottom_sheet_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBottomSheetOptionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each real lookup sets id first, so a break to the throw reports the view that was absent.
    missingId: {
      id = R.id.endIcon;
      AppCompatImageView endIcon = ViewBindings.findChildViewById(rootView, id);
      if (endIcon == null) {
        break missingId;
      }

      // itemBackground is the root itself, so it comes from a cast rather than a child search and
      // can never be null. It and rootView are the same object.
      RelativeLayout itemBackground = (RelativeLayout) rootView;

      id = R.id.textView;
      AppCompatTextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      return new ItemBottomSheetOptionBinding((RelativeLayout) rootView, endIcon, itemBackground,
          textView);
    }
    // getResourceName renders the missing ID as its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
