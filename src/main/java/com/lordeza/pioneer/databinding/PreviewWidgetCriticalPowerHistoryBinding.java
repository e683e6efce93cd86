/*
 * Binds the preview_widget_critical_power_history layout, a RelativeLayout root holding one
 * ImageView found by ID as graphView. The root is exposed twice: privately through getRoot and
 * publicly as constraintLayout, both referring to the same object. inflate inflates the layout and
 * passes it to bind, which throws if graphView is absent.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;

public final class PreviewWidgetCriticalPowerHistoryBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout constraintLayout;

    @NonNull
    public final ImageView graphView;

    /**
     * Both RelativeLayout arguments receive the same root from bind; they are kept as separate
     * fields only because one is private and the other public.
     */
    private PreviewWidgetCriticalPowerHistoryBinding(@NonNull RelativeLayout rootView,

            @NonNull RelativeLayout constraintLayout, @NonNull ImageView graphView) {
        this.rootView = rootView;
        this.constraintLayout = constraintLayout;
        this.graphView = graphView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PreviewWidgetCriticalPowerHistoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PreviewWidgetCriticalPowerHistoryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.preview_widget_critical_power_history, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PreviewWidgetCriticalPowerHistoryBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Unlike the lookups, this cast runs before any ID is checked. A root of another type
            // therefore fails with ClassCastException first, before the missing-view path can be
            // reached.
            RelativeLayout constraintLayout = (RelativeLayout) rootView;

            // The only lookup. Its ID is stored first so that the error below can name it.
            id = R.id.graphView;
            ImageView graphView = ViewBindings.findChildViewById(rootView, id);
            if (graphView == null) {
                break missingId;
            }

            // The root is cast again for the first argument, so constraintLayout and getRoot end
            // up as the same RelativeLayout.
            return new PreviewWidgetCriticalPowerHistoryBinding((RelativeLayout) rootView,
                    constraintLayout, graphView);
        }
        // The break above is the only way here, so the message always names graphView.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
