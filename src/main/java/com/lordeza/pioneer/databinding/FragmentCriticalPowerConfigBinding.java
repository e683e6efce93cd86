/*
 * Binds the critical power configuration screen's views to typed fields. inflate creates the tree
 * from the layout resource and gives its root to bind. bind walks the required children in
 * alphabetical field order, nesting one null check per child, and constructs the object only after
 * the last one, zoneTitle, is found. Any absent child aborts with a NullPointerException naming
 * its resource ID, so no instance exists with a null field. Only parentLayout is taken from the
 * root rather than searched for.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.lordeza.pioneer.R;

/**
 * Each bind call creates a new instance, so binding the same tree twice yields two objects that
 * refer to the same views.
 */
public final class FragmentCriticalPowerConfigBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Declared as Button, so the view under this ID must be a Button or a subclass; bind casts the
     * lookup result to that type.
     */
    @NonNull
    public final Button btnEditZone;

    @NonNull
    public final MaterialCardView btnGetNewCp;

    @NonNull
    public final MaterialButton btnRecalculate;

    @NonNull
    public final MaterialCardView cardCP;

    @NonNull
    public final TextView continueButtonText;

    @NonNull
    public final TextView cpName;

    @NonNull
    public final TextView cpStatus;

    /**
     * Declared as plain View, like dividerLayout and dividerZone, so any view class under these
     * IDs satisfies the lookup.
     */
    @NonNull
    public final View dividerCP;

    @NonNull
    public final View dividerLayout;

    @NonNull
    public final View dividerZone;

    @NonNull
    public final ImageView iconCPInfo;

    /**
     * Same object as rootView; bind takes it from a cast of the root instead of a lookup.
     */
    @NonNull
    public final ConstraintLayout parentLayout;

    @NonNull
    public final SwitchMaterial switchItem;

    @NonNull
    public final TextView unitCP;

    @NonNull
    public final TextView valueCP;

    @NonNull
    public final TextView valueUnitCP;

    /**
     * This binding sets no adapter or layout manager on the list; it only holds the reference.
     */
    @NonNull
    public final RecyclerView zoneList;

    @NonNull
    public final TextView zoneTitle;

    /**
     * Argument order must match the call in bind exactly; many parameters share the types TextView
     * or View, so a swapped pair would still compile but would bind the wrong views.
     */
    private FragmentCriticalPowerConfigBinding(@NonNull ConstraintLayout rootView,
            @NonNull Button btnEditZone, @NonNull MaterialCardView btnGetNewCp,
            @NonNull MaterialButton btnRecalculate, @NonNull MaterialCardView cardCP,
            @NonNull TextView continueButtonText, @NonNull TextView cpName, @NonNull TextView cpStatus,
            @NonNull View dividerCP, @NonNull View dividerLayout, @NonNull View dividerZone,
            @NonNull ImageView iconCPInfo, @NonNull ConstraintLayout parentLayout,
            @NonNull SwitchMaterial switchItem, @NonNull TextView unitCP, @NonNull TextView valueCP,
            @NonNull TextView valueUnitCP, @NonNull RecyclerView zoneList,
            @NonNull TextView zoneTitle) {
        this.rootView = rootView;
        this.btnEditZone = btnEditZone;
        this.btnGetNewCp = btnGetNewCp;
        this.btnRecalculate = btnRecalculate;
        this.cardCP = cardCP;
        this.continueButtonText = continueButtonText;
        this.cpName = cpName;
        this.cpStatus = cpStatus;
        this.dividerCP = dividerCP;
        this.dividerLayout = dividerLayout;
        this.dividerZone = dividerZone;
        this.iconCPInfo = iconCPInfo;
        this.parentLayout = parentLayout;
        this.switchItem = switchItem;
        this.unitCP = unitCP;
        this.valueCP = valueCP;
        this.valueUnitCP = valueUnitCP;
        this.zoneList = zoneList;
        this.zoneTitle = zoneTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentCriticalPowerConfigBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentCriticalPowerConfigBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching and adding by hand afterwards keeps root as the layout's top
        // ConstraintLayout even when a parent is given.
        View root = inflater.inflate(R.layout.fragment_critical_power_config, parent, false);
        // True here requires a non-null parent, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Accepts a tree from any source, as long as its root is a ConstraintLayout and every ID below
     * exists under it; findChildViewById searches only the views beneath rootView.
     */
    @NonNull
    public static FragmentCriticalPowerConfigBinding bind(@NonNull View rootView) {
        // Looks up each required child in turn; the first one missing is reported by its ID.
        int id;
        missingId: {
            // id is reassigned before each lookup, so it always names the most recent ID tried.
            id = R.id.btnEditZone;
            Button btnEditZone = ViewBindings.findChildViewById(rootView, id);
            if (btnEditZone != null) {
                id = R.id.btnGetNewCp;
                MaterialCardView btnGetNewCp = ViewBindings.findChildViewById(rootView, id);
                if (btnGetNewCp != null) {
                    id = R.id.btnRecalculate;
                    MaterialButton btnRecalculate = ViewBindings.findChildViewById(rootView, id);
                    if (btnRecalculate != null) {
                        id = R.id.cardCP;
                        MaterialCardView cardCP = ViewBindings.findChildViewById(rootView, id);
                        if (cardCP != null) {
                            id = R.id.continueButtonText;
                            TextView continueButtonText = ViewBindings.findChildViewById(rootView, id);
                            if (continueButtonText != null) {
                                id = R.id.cpName;
                                TextView cpName = ViewBindings.findChildViewById(rootView, id);
                                if (cpName != null) {
                                    id = R.id.cpStatus;
                                    TextView cpStatus = ViewBindings.findChildViewById(rootView, id);
                                    if (cpStatus != null) {
                                        id = R.id.dividerCP;
                                        View dividerCP = ViewBindings.findChildViewById(rootView, id);
                                        if (dividerCP != null) {
                                            id = R.id.dividerLayout;
                                            View dividerLayout = ViewBindings.findChildViewById(rootView, id);
                                            if (dividerLayout != null) {
                                                id = R.id.dividerZone;
                                                View dividerZone = ViewBindings.findChildViewById(rootView, id);
                                                if (dividerZone != null) {
                                                    id = R.id.iconCPInfo;
                                                    ImageView iconCPInfo = ViewBindings.findChildViewById(rootView, id);
                                                    if (iconCPInfo != null) {
                                                        // Taken from the root, so it has no null check; it
                                                        // sits between iconCPInfo and switchItem to keep the
                                                        // constructor's argument order.
                                                        ConstraintLayout parentLayout = (ConstraintLayout) rootView;
                                                        id = R.id.switchItem;
                                                        SwitchMaterial switchItem = ViewBindings.findChildViewById(rootView, id);
                                                        if (switchItem != null) {
                                                            id = R.id.unitCP;
                                                            TextView unitCP = ViewBindings.findChildViewById(rootView, id);
                                                            if (unitCP != null) {
                                                                id = R.id.valueCP;
                                                                TextView valueCP = ViewBindings.findChildViewById(rootView, id);
                                                                if (valueCP != null) {
                                                                    id = R.id.valueUnitCP;
                                                                    TextView valueUnitCP = ViewBindings.findChildViewById(rootView, id);
                                                                    if (valueUnitCP != null) {
                                                                        id = R.id.zoneList;
                                                                        RecyclerView zoneList = ViewBindings.findChildViewById(rootView, id);
                                                                        if (zoneList != null) {
                                                                            id = R.id.zoneTitle;
                                                                            TextView zoneTitle = ViewBindings.findChildViewById(rootView, id);
                                                                            if (zoneTitle != null) {
                                                                                // Reached only after all seventeen lookups have
                                                                                // succeeded; the root goes in twice, once cast for
                                                                                // rootView and once as parentLayout.
                                                                                return new FragmentCriticalPowerConfigBinding((ConstraintLayout) rootView, btnEditZone, btnGetNewCp, btnRecalculate, cardCP, continueButtonText, cpName, cpStatus, dividerCP, dividerLayout, dividerZone, iconCPInfo, parentLayout, switchItem, unitCP, valueCP, valueUnitCP, zoneList, zoneTitle);
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Example: with every view present except valueCP, id was last set to R.id.valueCP,
            // the check at that level fails, the remaining inner blocks are skipped, and control
            // reaches this break and then the throw below.
            break missingId;
        }
        // getResourceName turns the numeric ID into its package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // Binding stops outright, so callers never receive a partly filled object and must handle
        // or propagate this exception.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
