/*
 * Maps the views of the item_event_target layout to typed, final fields so callers can reach each
 * child without their own lookups. Either inflate overload builds the view tree and hands its root
 * to bind. bind can also be called on a tree that is already inflated. bind finds each required
 * child by id, casts the root, and passes everything to the private constructor. If any child is
 * missing, bind throws instead of returning, so every public field is non-null on any instance
 * that exists.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lordeza.pioneer.R;

public final class ItemEventTargetBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView dialImage;

    @NonNull
    public final AppCompatTextView eventDurationText;

    @NonNull
    public final TextView percentCP;

    @NonNull
    public final ConstraintLayout percentCPView;

    /**
     * This is the same object as rootView. The layout's root view carries this id, so bind reuses
     * the root instead of searching for it.
     */
    @NonNull
    public final ConstraintLayout targetItem;

    @NonNull
    public final TextView title;

    private ItemEventTargetBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView dialImage,
            @NonNull AppCompatTextView eventDurationText, @NonNull TextView percentCP,
            @NonNull ConstraintLayout percentCPView, @NonNull ConstraintLayout targetItem,
            @NonNull TextView title) {
        this.rootView = rootView;
        this.dialImage = dialImage;
        this.eventDurationText = eventDurationText;
        this.percentCP = percentCP;
        this.percentCPView = percentCPView;
        this.targetItem = targetItem;
        this.title = title;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemEventTargetBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and false, so the inflated root gets no layout params from any
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemEventTargetBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attachToParent false, even when a parent is given. This lets the
        // parent supply layout params while attaching stays under this method's control through
        // the addView call that follows. parent must be non-null whenever attachToParent is true,
        // because addView is called on it.
        View root = inflater.inflate(R.layout.item_event_target, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemEventTargetBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so after a break it still names the first child
        // that was not found. For example, if dialImage is found but eventDurationText is not, the
        // loop breaks with id set to R.id.eventDurationText, and the exception message names that
        // view.
        int id;
        missingId: {
            id = R.id.dialImage;
            ImageView dialImage = ViewBindings.findChildViewById(rootView, id);
            if (dialImage == null) {
                break missingId;
            }

            id = R.id.eventDurationText;
            AppCompatTextView eventDurationText = ViewBindings.findChildViewById(rootView, id);
            if (eventDurationText == null) {
                break missingId;
            }

            id = R.id.percentCP;
            TextView percentCP = ViewBindings.findChildViewById(rootView, id);
            if (percentCP == null) {
                break missingId;
            }

            id = R.id.percentCPView;
            ConstraintLayout percentCPView = ViewBindings.findChildViewById(rootView, id);
            if (percentCPView == null) {
                break missingId;
            }

            // No lookup is done here because the root itself is the targetItem view. A root that
            // is not a ConstraintLayout fails here with ClassCastException, not with the
            // missing-view error.
            ConstraintLayout targetItem = (ConstraintLayout) rootView;

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            return new ItemEventTargetBinding((ConstraintLayout) rootView, dialImage,
                    eventDurationText, percentCP, percentCPView, targetItem, title);
        }
        // getResourceName turns the numeric id into its readable resource name, so the exception
        // message can show it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
