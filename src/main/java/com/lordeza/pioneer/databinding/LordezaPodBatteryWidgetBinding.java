/*
 * Wraps an inflated lordeza_pod_battery_widget view tree so callers reach its views through typed
 * final fields instead of repeated ID lookups. Either inflate creates the tree and passes its root
 * to bind, or a caller with an existing tree calls bind directly. bind resolves each child once,
 * in field order. The object only holds references, so changes made through its fields act on the
 * live views.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;

/**
 * Binds lordeza_pod_battery_widget, a RelativeLayout root plus three text views, two pod images and
 * two containers, all required.
 */
public final class LordezaPodBatteryWidgetBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView appwidgetLastUpdated;

    @NonNull
    public final TextView appwidgetText;

    @NonNull
    public final TextView appwidgetTextDuo;

    /**
     * Same object as the root view, exposed under the layout root's ID name; bind takes it by
     * casting rather than by a child lookup.
     */
    @NonNull
    public final RelativeLayout batteryWidgetRelativeLayout;

    @NonNull
    public final ImageView pod1ImageView;

    @NonNull
    public final ImageView pod2ImageView;

    @NonNull
    public final RelativeLayout podIconContainer;

    @NonNull
    public final RelativeLayout podsContainer;

    private LordezaPodBatteryWidgetBinding(@NonNull RelativeLayout rootView,
            @NonNull TextView appwidgetLastUpdated, @NonNull TextView appwidgetText,
            @NonNull TextView appwidgetTextDuo,
            @NonNull RelativeLayout batteryWidgetRelativeLayout,
            @NonNull ImageView pod1ImageView, @NonNull ImageView pod2ImageView,
            @NonNull RelativeLayout podIconContainer, @NonNull RelativeLayout podsContainer) {
        this.rootView = rootView;
        this.appwidgetLastUpdated = appwidgetLastUpdated;
        this.appwidgetText = appwidgetText;
        this.appwidgetTextDuo = appwidgetTextDuo;
        this.batteryWidgetRelativeLayout = batteryWidgetRelativeLayout;
        this.pod1ImageView = pod1ImageView;
        this.pod2ImageView = pod2ImageView;
        this.podIconContainer = podIconContainer;
        this.podsContainer = podsContainer;
    }

    /**
     * Returns the RelativeLayout that bind was given, which is the view to add to a hierarchy.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root is left detached and gets no layout parameters
     * generated from a parent.
     */
    @NonNull
    public static LordezaPodBatteryWidgetBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LordezaPodBatteryWidgetBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater build layout parameters suited
        // to parent while still returning the layout's own root, which bind needs instead of
        // parent.
        View root = inflater.inflate(R.layout.lordeza_pod_battery_widget, parent, false);
        // parent must be non-null whenever attachToParent is true, since it is used directly; the
        // view is appended after any existing children.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LordezaPodBatteryWidgetBinding bind(@NonNull View rootView) {
        // Stops at the first missing required child and reports its ID.
        int id;
        // Each failed lookup records its ID and breaks out of this labeled block, so id is always
        // assigned before the throw below; when every lookup succeeds, the return inside the block
        // ends the method.
        missingId: {
            TextView appwidgetLastUpdated = ViewBindings.findChildViewById(rootView, R.id.appwidget_last_updated);
            if (appwidgetLastUpdated == null) {
                id = R.id.appwidget_last_updated;
                break missingId;
            }

            TextView appwidgetText = ViewBindings.findChildViewById(rootView, R.id.appwidget_text);
            if (appwidgetText == null) {
                id = R.id.appwidget_text;
                break missingId;
            }

            TextView appwidgetTextDuo = ViewBindings.findChildViewById(rootView, R.id.appwidget_text_duo);
            if (appwidgetTextDuo == null) {
                id = R.id.appwidget_text_duo;
                break missingId;
            }

            // The root is cast, not looked up; a root of any other type throws ClassCastException
            // here.
            RelativeLayout batteryWidgetRelativeLayout = (RelativeLayout) rootView;

            ImageView pod1ImageView = ViewBindings.findChildViewById(rootView, R.id.pod1ImageView);
            if (pod1ImageView == null) {
                id = R.id.pod1ImageView;
                break missingId;
            }

            ImageView pod2ImageView = ViewBindings.findChildViewById(rootView, R.id.pod2ImageView);
            if (pod2ImageView == null) {
                id = R.id.pod2ImageView;
                break missingId;
            }

            RelativeLayout podIconContainer = ViewBindings.findChildViewById(rootView, R.id.podIconContainer);
            if (podIconContainer == null) {
                id = R.id.podIconContainer;
                break missingId;
            }

            RelativeLayout podsContainer = ViewBindings.findChildViewById(rootView, R.id.podsContainer);
            if (podsContainer == null) {
                id = R.id.podsContainer;
                break missingId;
            }

            // The root goes in twice, as rootView and as batteryWidgetRelativeLayout, so getRoot()
            // and that field return the same instance.
            return new LordezaPodBatteryWidgetBinding((RelativeLayout) rootView,
                    appwidgetLastUpdated, appwidgetText, appwidgetTextDuo,
                    batteryWidgetRelativeLayout, pod1ImageView, pod2ImageView, podIconContainer,
                    podsContainer);
        }
        // getResourceName gives the full name, for example com.lordeza.pioneer:id/appwidget_text,
        // so the message names the view rather than a raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
