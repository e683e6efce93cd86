/*
 * Binds the preview_widget_critical_power layout: a RelativeLayout root with three TextViews,
 * found by ID as powerNumber, powerUnit and titleCpShort. inflate inflates the layout, optionally
 * adds it to a parent and hands it to bind. bind returns the binding only if all three TextViews
 * exist, and otherwise throws with the first missing ID.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;

public final class PreviewWidgetCriticalPowerBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView powerNumber;

    @NonNull
    public final TextView powerUnit;

    @NonNull
    public final TextView titleCpShort;

    private PreviewWidgetCriticalPowerBinding(@NonNull RelativeLayout rootView,
            @NonNull TextView powerNumber, @NonNull TextView powerUnit,
            @NonNull TextView titleCpShort) {
        this.rootView = rootView;
        this.powerNumber = powerNumber;
        this.powerUnit = powerUnit;
        this.titleCpShort = titleCpShort;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PreviewWidgetCriticalPowerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PreviewWidgetCriticalPowerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates without attaching, so the result is the layout's own RelativeLayout. It
        // is added to parent below only on request, and parent must then be non-null.
        View root = inflater.inflate(R.layout.preview_widget_critical_power, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PreviewWidgetCriticalPowerBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Lookups go powerNumber, powerUnit, titleCpShort, and each ID is recorded first. If
            // powerNumber is present but powerUnit is missing, id ends as R.id.powerUnit and
            // titleCpShort is never searched for.
            id = R.id.powerNumber;
            TextView powerNumber = ViewBindings.findChildViewById(rootView, id);
            if (powerNumber == null) {
                break missingId;
            }

            id = R.id.powerUnit;
            TextView powerUnit = ViewBindings.findChildViewById(rootView, id);
            if (powerUnit == null) {
                break missingId;
            }

            id = R.id.titleCpShort;
            TextView titleCpShort = ViewBindings.findChildViewById(rootView, id);
            if (titleCpShort == null) {
                break missingId;
            }

            // Every argument is non-null at this point. The root cast throws ClassCastException if
            // the view passed to bind is not a RelativeLayout.
            return new PreviewWidgetCriticalPowerBinding((RelativeLayout) rootView, powerNumber,
                    powerUnit, titleCpShort);
        }
        // Reached only through a break, with id holding the failed lookup. Its resource name
        // becomes part of the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
