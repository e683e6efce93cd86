/*
 * Binds the critical power need-more-run layout, a ConstraintLayout root holding an image, a
 * button and two texts, to typed fields. inflate builds the tree and gives its root to bind. bind
 * looks up each child, takes fragGreetingContainer from the root itself, and builds the object
 * only when all of them are present; otherwise it throws with the absent child's resource name.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.lordeza.pioneer.R;

public final class FragmentCriticalPowerNeedMoreRunBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView bgImage;

    @NonNull
    public final MaterialButton btnContinue;

    /**
     * Same view as rootView; bind casts the root for it instead of searching.
     */
    @NonNull
    public final ConstraintLayout fragGreetingContainer;

    @NonNull
    public final TextView msg;

    @NonNull
    public final TextView title;

    private FragmentCriticalPowerNeedMoreRunBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView bgImage, @NonNull MaterialButton btnContinue,
            @NonNull ConstraintLayout fragGreetingContainer, @NonNull TextView msg,
            @NonNull TextView title) {
        this.rootView = rootView;
        this.bgImage = bgImage;
        this.btnContinue = btnContinue;
        this.fragGreetingContainer = fragGreetingContainer;
        this.msg = msg;
        this.title = title;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * No parent is passed, so the root element's layout_* attributes produce no LayoutParams until
     * the caller adds the view somewhere.
     */
    @NonNull
    public static FragmentCriticalPowerNeedMoreRunBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentCriticalPowerNeedMoreRunBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Adding the view by hand after a non-attaching inflate keeps root as this layout's
        // ConstraintLayout, which the casts in bind depend on.
        View root = inflater.inflate(R.layout.fragment_critical_power_need_more_run, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentCriticalPowerNeedMoreRunBinding bind(@NonNull View rootView) {
        // Looks up each required child in turn; the first one missing is reported by its ID.
        int id;
        missingId: {
            id = R.id.bgImage;
            ImageView bgImage = ViewBindings.findChildViewById(rootView, id);
            if (bgImage != null) {
                id = R.id.btnContinue;
                MaterialButton btnContinue = ViewBindings.findChildViewById(rootView, id);
                if (btnContinue != null) {
                    // The cast throws ClassCastException for a root of another type, before msg
                    // and title are looked up.
                    ConstraintLayout fragGreetingContainer = (ConstraintLayout) rootView;
                    id = R.id.msg;
                    TextView msg = ViewBindings.findChildViewById(rootView, id);
                    if (msg != null) {
                        id = R.id.title;
                        TextView title = ViewBindings.findChildViewById(rootView, id);
                        if (title != null) {
                            return new FragmentCriticalPowerNeedMoreRunBinding((ConstraintLayout) rootView, bgImage, btnContinue, fragGreetingContainer, msg, title);
                        }
                    }
                }
            }
            // Example: if bgImage and btnContinue exist but title does not, id is R.id.title at
            // the failed check and control ends here, then at the throw naming title's resource.
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
