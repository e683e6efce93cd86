/*
 * Wraps a view tree inflated from fragment_phase_builder, whose whole layout is a single
 * RecyclerView that serves as both the root and phaseRecyclerView. bind performs no id lookups: it
 * only checks for null and casts, so both fields always refer to the same object.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.lordeza.pioneer.R;

/**
 * Binding class for the fragment_phase_builder layout.
 */
public final class FragmentPhaseBuilderBinding implements ViewBinding {

    /**
     * The same object as phaseRecyclerView.
     */
    private final RecyclerView rootView;

    public final RecyclerView phaseRecyclerView;

    private FragmentPhaseBuilderBinding(@NonNull RecyclerView rootView,
                                        @NonNull RecyclerView phaseRecyclerView) {
        this.rootView = rootView;
        this.phaseRecyclerView = phaseRecyclerView;
    }

    @Override
    @NonNull
    public RecyclerView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPhaseBuilderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPhaseBuilderBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent,
                                                      boolean attachToParent) {
        // attachToRoot is false so the RecyclerView itself is returned and can be cast in bind.
        // parent must be non-null if attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_phase_builder, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPhaseBuilderBinding bind(@NonNull View view) {
        // No child lookup can fail in this binding, so this check is its only guard. Passing null
        // produces a NullPointerException with the message "rootView".
        if (view == null) {
            throw new NullPointerException("rootView");
        }

        // A view that is not a RecyclerView throws ClassCastException here.
        RecyclerView phaseRecyclerView = (RecyclerView) view;

        return new FragmentPhaseBuilderBinding(phaseRecyclerView, phaseRecyclerView);
    }
}
