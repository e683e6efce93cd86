/*
 * Binds the dialog wrapper for the web page layout: a CoordinatorLayout root whose only bound
 * child is the included web page layout. bind finds that child by id and passes it to
 * FragmentWebPageBinding.bind. This binding is therefore built only when the inner one resolves
 * all four of its views.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;

/**
 * A {@link ViewBinding} implementation for the {@code R.layout.fragment_web_page_dialog}
 * layout file.
 *
 * <p>
 * This class contains direct references to the various views in the layout file.
 */
public final class FragmentWebPageDialogBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * The inner views are reached through this field, for example fragmentWebPage.webView.
   */
  @NonNull
  public final FragmentWebPageBinding fragmentWebPage;

  private FragmentWebPageDialogBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FragmentWebPageBinding fragmentWebPage) {
    this.rootView = rootView;
    this.fragmentWebPage = fragmentWebPage;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWebPageDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWebPageDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {

    final View root = inflater.inflate(R.layout.fragment_web_page_dialog, parent, false);
    if(attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWebPageDialogBinding bind(@NonNull View inflated) {

    int id;
    id = R.id.fragmentWebPage;
    // The included layout's root must carry the id fragmentWebPage; findChildViewById searches the
    // outer root's descendants for it.
    View fragmentWebPage = ViewBindings.findChildViewById(inflated, id);
    if (fragmentWebPage == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(
              inflated.getResources().getResourceName(id)
      ));
    }
    // If one of the inner views is missing, the inner binding's NullPointerException is thrown
    // here, before this class's constructor runs.
    FragmentWebPageBinding binding_fragmentWebPage = FragmentWebPageBinding.bind(fragmentWebPage);


    // The outer root must be a CoordinatorLayout for this cast to succeed.
    return new FragmentWebPageDialogBinding((CoordinatorLayout) inflated, binding_fragmentWebPage);
  }
}
