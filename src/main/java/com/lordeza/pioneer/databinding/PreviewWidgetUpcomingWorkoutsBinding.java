/*
 * Binds preview_widget_upcoming_workouts: a RelativeLayout root, exposed twice, and one required
 * ImageView child. inflate builds the tree and passes its root to bind, which casts the root and
 * then looks up the image, throwing if it is absent.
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

public final class PreviewWidgetUpcomingWorkoutsBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Same instance as rootView, taken by casting the root rather than by ID lookup.
     */
    @NonNull
    public final RelativeLayout constraintLayout;

    @NonNull
    public final ImageView graphView;

    private PreviewWidgetUpcomingWorkoutsBinding(@NonNull RelativeLayout rootView,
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
    public static PreviewWidgetUpcomingWorkoutsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PreviewWidgetUpcomingWorkoutsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.preview_widget_upcoming_workouts, parent, false);
        // Requires a non-null parent whenever attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PreviewWidgetUpcomingWorkoutsBinding bind(@NonNull View rootView) {
        // The cast comes first, so a root of the wrong type fails with ClassCastException before
        // the child lookup runs.
        RelativeLayout constraintLayout = (RelativeLayout) rootView;

        // With a single required child the labeled-block pattern is not needed; a null result
        // throws at once with the full resource name of graphView in the message.
        ImageView graphView = ViewBindings.findChildViewById(rootView, R.id.graphView);
        if (graphView == null) {
            String missingId = rootView.getResources().getResourceName(R.id.graphView);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        return new PreviewWidgetUpcomingWorkoutsBinding((RelativeLayout) rootView, constraintLayout,
                graphView);
    }
}
