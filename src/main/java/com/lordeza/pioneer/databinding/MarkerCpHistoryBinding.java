/*
 * Binds the marker_cp_history layout, whose root is a MaterialCardView holding a RecyclerView.
 * inflate delegates to bind, which finds the RecyclerView and uses the root card itself as the
 * container field, throwing if the RecyclerView is absent.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lordeza.pioneer.R;

public final class MarkerCpHistoryBinding implements ViewBinding {
    @NonNull
    private final MaterialCardView rootView;

    @NonNull
    public final RecyclerView markerRecyclerView;

    @NonNull
    public final MaterialCardView recyclerCpHistoryContainer;

    private MarkerCpHistoryBinding(@NonNull MaterialCardView rootView,
            @NonNull RecyclerView markerRecyclerView,
            @NonNull MaterialCardView recyclerCpHistoryContainer) {
        this.rootView = rootView;
        this.markerRecyclerView = markerRecyclerView;
        this.recyclerCpHistoryContainer = recyclerCpHistoryContainer;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static MarkerCpHistoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MarkerCpHistoryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.marker_cp_history, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Only one view is looked up by ID. The other field is the root, so the root must be a
     * MaterialCardView or the cast below fails.
     */
    @NonNull
    public static MarkerCpHistoryBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The ID is stored before the lookup so that the error path can report it if the
            // lookup returns null.
            id = R.id.markerRecyclerView;
            RecyclerView markerRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (markerRecyclerView == null) {
                break missingId;
            }

            // The container is the root itself, so recyclerCpHistoryContainer and getRoot return
            // the same card.
            MaterialCardView recyclerCpHistoryContainer = (MaterialCardView) rootView;

            // Both card arguments are the same object. The constructor keeps one as the private
            // root and the other as a public field.
            return new MarkerCpHistoryBinding((MaterialCardView) rootView, markerRecyclerView,
                    recyclerCpHistoryContainer);
        }
        // Only reachable when the RecyclerView is missing, so the message always names
        // markerRecyclerView.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
