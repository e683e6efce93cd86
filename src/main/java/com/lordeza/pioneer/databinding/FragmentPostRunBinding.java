/*
 * Holds direct references to the required child views of the post-run layout, whose root is a
 * NestedScrollView. Fragment code can then fill its charts, lists, map, notes and summary views
 * without searching by id. inflate builds the view tree from the layout resource and passes its
 * root to bind. bind looks up every id in a fixed order and either returns a fully populated
 * holder or throws, naming the first id that was absent. The view fields are public, final and
 * non-null once construction succeeds. The holder creates no views and keeps no other state.
 */
package com.lordeza.pioneer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.mapbox.maps.MapView;
import com.lordeza.chart.line.LordezaTwoLeftAxisLineChart;
import com.lordeza.pioneer.R;
import com.lordeza.pioneer.custom_views.AppCompatTextWithMoreButton;
import com.lordeza.pioneer.custom_views.HorizontalTitleDescriptionView;
import com.lordeza.pioneer.custom_views.RangeIndicatorView;
import com.lordeza.pioneer.custom_views.SpreadOutContainer;
import com.lordeza.pioneer.custom_views.VerticalTitleDescriptionView;
import com.lordeza.pioneer.membership.MembershipFeatureBlockedView;

/**
 * Because it implements ViewBinding, generic code can accept this holder and call getRoot without
 * knowing the layout.
 */
public final class FragmentPostRunBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot. Every public field is a descendant found by
     * id, and none refers to the root itself.
     */
    @NonNull
    private final NestedScrollView rootView;

    /**
     * A view that is present but hidden or GONE still satisfies bind, because lookup by id ignores
     * visibility. Only a view missing from the tree makes bind fail.
     */
    @NonNull
    public final MembershipFeatureBlockedView blockedFeatureView;

    @NonNull
    public final ProgressBar chartProgressBar;

    @NonNull
    public final FrameLayout dummyContainerToShare;

    @NonNull
    public final AppCompatTextView editAddNotes;

    @NonNull
    public final AppCompatImageView filterMetrics;

    @NonNull
    public final LinearLayout individualSummaryItem;

    @NonNull
    public final RecyclerView insightsRecyclerView;

    @NonNull
    public final HorizontalTitleDescriptionView insightsTitle;

    /**
     * This is the Mapbox MapView type. The layout's view with this id must be that class or a
     * subclass, or the cast in bind throws ClassCastException.
     */
    @NonNull
    public final MapView mapView;

    @NonNull
    public final MaterialCardView mapViewCard;

    @NonNull
    public final RecyclerView metricAveragesRecycler;

    @NonNull
    public final HorizontalTitleDescriptionView metricAveragesTitleContainer;

    @NonNull
    public final AppCompatTextWithMoreButton metricDescription;

    @NonNull
    public final RecyclerView metricsRecycler;

    @NonNull
    public final LinearLayout notesContainer;

    @NonNull
    public final AppCompatTextView notesText;

    @NonNull
    public final LinearLayout postRunContainer;

    @NonNull
    public final LordezaTwoLeftAxisLineChart postRunMetricsChart;

    @NonNull
    public final RangeIndicatorView rangeIndicatorView;

    @NonNull
    public final LinearLayout rangeIndicatorViewContainer;

    /**
     * Declared as a plain View, so bind accepts any view class under this id and checks only that
     * it exists. The same holds for the other View-typed divider fields.
     */
    @NonNull
    public final View separator;

    @NonNull
    public final MaterialCardView splitsCard;

    @NonNull
    public final HorizontalTitleDescriptionView splitsHeader;

    @NonNull
    public final ProgressBar splitsProgressBar;

    @NonNull
    public final RecyclerView splitsRecycler;

    @NonNull
    public final MaterialCardView summaryCardContainer;

    @NonNull
    public final View summaryDivider;

    @NonNull
    public final HorizontalTitleDescriptionView summaryHeader;

    @NonNull
    public final View summaryNotesDivider;

    @NonNull
    public final VerticalTitleDescriptionView summaryRangeTitle;

    @NonNull
    public final RecyclerView summaryRecycler;

    /**
     * Declared as SpreadOutContainer, not RecyclerView. Code using this field sees only that
     * class's API.
     */
    @NonNull
    public final SpreadOutContainer summarySpreadOutRecycler;

    @NonNull
    public final AppCompatTextView viewAsTable;

    @NonNull
    public final View viewAsTableDivider;

    @NonNull
    public final AppCompatTextView weatherMapDetail;

    @NonNull
    public final AppCompatTextView workoutDescription;

    @NonNull
    public final View workoutDescriptionDivider;

    /**
     * Private, and called only from bind once every lookup has succeeded. Arguments are
     * positional, and many share a type: RecyclerView, View, AppCompatTextView,
     * HorizontalTitleDescriptionView, MaterialCardView, LinearLayout and ProgressBar each appear
     * more than once. Reordering the parameters or the call's arguments can therefore compile and
     * still bind fields to the wrong views.
     */
    private FragmentPostRunBinding(@NonNull NestedScrollView rootView,
            @NonNull MembershipFeatureBlockedView blockedFeatureView, @NonNull ProgressBar chartProgressBar,
            @NonNull FrameLayout dummyContainerToShare, @NonNull AppCompatTextView editAddNotes,
            @NonNull AppCompatImageView filterMetrics, @NonNull LinearLayout individualSummaryItem,
            @NonNull RecyclerView insightsRecyclerView, @NonNull HorizontalTitleDescriptionView insightsTitle,
            @NonNull MapView mapView, @NonNull MaterialCardView mapViewCard,
            @NonNull RecyclerView metricAveragesRecycler,
            @NonNull HorizontalTitleDescriptionView metricAveragesTitleContainer,
            @NonNull AppCompatTextWithMoreButton metricDescription, @NonNull RecyclerView metricsRecycler,
            @NonNull LinearLayout notesContainer, @NonNull AppCompatTextView notesText,
            @NonNull LinearLayout postRunContainer, @NonNull LordezaTwoLeftAxisLineChart postRunMetricsChart,
            @NonNull RangeIndicatorView rangeIndicatorView,
            @NonNull LinearLayout rangeIndicatorViewContainer, @NonNull View separator,
            @NonNull MaterialCardView splitsCard, @NonNull HorizontalTitleDescriptionView splitsHeader,
            @NonNull ProgressBar splitsProgressBar, @NonNull RecyclerView splitsRecycler,
            @NonNull MaterialCardView summaryCardContainer, @NonNull View summaryDivider,
            @NonNull HorizontalTitleDescriptionView summaryHeader, @NonNull View summaryNotesDivider,
            @NonNull VerticalTitleDescriptionView summaryRangeTitle, @NonNull RecyclerView summaryRecycler,
            @NonNull SpreadOutContainer summarySpreadOutRecycler,
            @NonNull AppCompatTextView viewAsTable, @NonNull View viewAsTableDivider,
            @NonNull AppCompatTextView weatherMapDetail, @NonNull AppCompatTextView workoutDescription,
            @NonNull View workoutDescriptionDivider) {
        // Each field is assigned exactly once here. Since they are final, binding a newly inflated
        // tree means calling bind again for a new holder.
        this.rootView = rootView;
        this.blockedFeatureView = blockedFeatureView;
        this.chartProgressBar = chartProgressBar;
        this.dummyContainerToShare = dummyContainerToShare;
        this.editAddNotes = editAddNotes;
        this.filterMetrics = filterMetrics;
        this.individualSummaryItem = individualSummaryItem;
        this.insightsRecyclerView = insightsRecyclerView;
        this.insightsTitle = insightsTitle;
        this.mapView = mapView;
        this.mapViewCard = mapViewCard;
        this.metricAveragesRecycler = metricAveragesRecycler;
        this.metricAveragesTitleContainer = metricAveragesTitleContainer;
        this.metricDescription = metricDescription;
        this.metricsRecycler = metricsRecycler;
        this.notesContainer = notesContainer;
        this.notesText = notesText;
        this.postRunContainer = postRunContainer;
        this.postRunMetricsChart = postRunMetricsChart;
        this.rangeIndicatorView = rangeIndicatorView;
        this.rangeIndicatorViewContainer = rangeIndicatorViewContainer;
        this.separator = separator;
        this.splitsCard = splitsCard;
        this.splitsHeader = splitsHeader;
        this.splitsProgressBar = splitsProgressBar;
        this.splitsRecycler = splitsRecycler;
        this.summaryCardContainer = summaryCardContainer;
        this.summaryDivider = summaryDivider;
        this.summaryHeader = summaryHeader;
        this.summaryNotesDivider = summaryNotesDivider;
        this.summaryRangeTitle = summaryRangeTitle;
        this.summaryRecycler = summaryRecycler;
        this.summarySpreadOutRecycler = summarySpreadOutRecycler;
        this.viewAsTable = viewAsTable;
        this.viewAsTableDivider = viewAsTableDivider;
        this.weatherMapDetail = weatherMapDetail;
        this.workoutDescription = workoutDescription;
        this.workoutDescriptionDivider = workoutDescriptionDivider;
    }

    @NonNull
    @Override
    public NestedScrollView getRoot() {
        // Returns the same view that was passed to bind, cast once during construction. Repeated
        // calls return the same object.
        return rootView;
    }

    @NonNull
    public static FragmentPostRunBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the root's layout params are not generated for any container, and
        // the tree comes back detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPostRunBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // This always passes false, even when attachToParent is true. With true, LayoutInflater
        // would return the parent instead of the layout's root, and bind must receive the root.
        // The parent is still passed so the root's layout attributes become params suited to it.
        View root = inflater.inflate(R.layout.fragment_post_run, parent, false);
        // When attachToParent is true, parent must be non-null because it is dereferenced here.
        // When it is false, parent may be null.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind receives the layout's root. A layout whose root is not a NestedScrollView fails at
        // the cast in bind, only after every id lookup has passed.
        return bind(root);
    }

    @NonNull
    public static FragmentPostRunBinding bind(@NonNull View rootView) {
        // Each lookup records its id first so that a missing view can be named in the exception.
        int id;
        missingId: {
            // Lookups run in the written order, and the first absent id ends the block. For
            // example, if both mapView and splitsCard were missing, only mapView would be
            // reported.
            id = R.id.blockedFeatureView;
            // The generic lookup returns whatever view carries this id. Assigning it to a typed
            // local inserts a cast, so a view of the wrong class throws ClassCastException instead
            // of taking the break.
            MembershipFeatureBlockedView blockedFeatureView = ViewBindings.findChildViewById(rootView, id);
            if (blockedFeatureView == null) {
                break missingId;
            }

            id = R.id.chartProgressBar;
            ProgressBar chartProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (chartProgressBar == null) {
                break missingId;
            }

            id = R.id.dummyContainerToShare;
            FrameLayout dummyContainerToShare = ViewBindings.findChildViewById(rootView, id);
            if (dummyContainerToShare == null) {
                break missingId;
            }

            id = R.id.editAddNotes;
            AppCompatTextView editAddNotes = ViewBindings.findChildViewById(rootView, id);
            if (editAddNotes == null) {
                break missingId;
            }

            id = R.id.filterMetrics;
            AppCompatImageView filterMetrics = ViewBindings.findChildViewById(rootView, id);
            if (filterMetrics == null) {
                break missingId;
            }

            id = R.id.individualSummaryItem;
            LinearLayout individualSummaryItem = ViewBindings.findChildViewById(rootView, id);
            if (individualSummaryItem == null) {
                break missingId;
            }

            id = R.id.insightsRecyclerView;
            RecyclerView insightsRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (insightsRecyclerView == null) {
                break missingId;
            }

            id = R.id.insightsTitle;
            HorizontalTitleDescriptionView insightsTitle = ViewBindings.findChildViewById(rootView, id);
            if (insightsTitle == null) {
                break missingId;
            }

            id = R.id.mapView;
            // This lookup succeeds only if the view with this id is the Mapbox MapView or a
            // subclass, since the local's declared type forces that cast.
            MapView mapView = ViewBindings.findChildViewById(rootView, id);
            if (mapView == null) {
                break missingId;
            }

            id = R.id.mapViewCard;
            MaterialCardView mapViewCard = ViewBindings.findChildViewById(rootView, id);
            if (mapViewCard == null) {
                break missingId;
            }

            id = R.id.metricAveragesRecycler;
            RecyclerView metricAveragesRecycler = ViewBindings.findChildViewById(rootView, id);
            if (metricAveragesRecycler == null) {
                break missingId;
            }

            id = R.id.metricAveragesTitleContainer;
            // The lookup works exactly like the others. A missing metricAveragesTitleContainer is
            // reported only if all ten earlier lookups succeeded.
            HorizontalTitleDescriptionView metricAveragesTitleContainer = ViewBindings.findChildViewById(
                    rootView, id);
            if (metricAveragesTitleContainer == null) {
                break missingId;
            }

            id = R.id.metricDescription;
            AppCompatTextWithMoreButton metricDescription = ViewBindings.findChildViewById(rootView, id);
            if (metricDescription == null) {
                break missingId;
            }

            id = R.id.metricsRecycler;
            RecyclerView metricsRecycler = ViewBindings.findChildViewById(rootView, id);
            if (metricsRecycler == null) {
                break missingId;
            }

            id = R.id.notesContainer;
            LinearLayout notesContainer = ViewBindings.findChildViewById(rootView, id);
            if (notesContainer == null) {
                break missingId;
            }

            id = R.id.notesText;
            AppCompatTextView notesText = ViewBindings.findChildViewById(rootView, id);
            if (notesText == null) {
                break missingId;
            }

            id = R.id.postRunContainer;
            LinearLayout postRunContainer = ViewBindings.findChildViewById(rootView, id);
            if (postRunContainer == null) {
                break missingId;
            }

            id = R.id.postRunMetricsChart;
            LordezaTwoLeftAxisLineChart postRunMetricsChart = ViewBindings.findChildViewById(rootView, id);
            if (postRunMetricsChart == null) {
                break missingId;
            }

            id = R.id.rangeIndicatorView;
            RangeIndicatorView rangeIndicatorView = ViewBindings.findChildViewById(rootView, id);
            if (rangeIndicatorView == null) {
                break missingId;
            }

            id = R.id.rangeIndicatorViewContainer;
            LinearLayout rangeIndicatorViewContainer = ViewBindings.findChildViewById(rootView, id);
            if (rangeIndicatorViewContainer == null) {
                break missingId;
            }

            id = R.id.separator;
            // Declared as a plain View, so this lookup checks only that the id exists, and any
            // view class will do.
            View separator = ViewBindings.findChildViewById(rootView, id);
            if (separator == null) {
                break missingId;
            }

            id = R.id.splitsCard;
            MaterialCardView splitsCard = ViewBindings.findChildViewById(rootView, id);
            if (splitsCard == null) {
                break missingId;
            }

            id = R.id.splitsHeader;
            HorizontalTitleDescriptionView splitsHeader = ViewBindings.findChildViewById(rootView, id);
            if (splitsHeader == null) {
                break missingId;
            }

            id = R.id.splitsProgressBar;
            ProgressBar splitsProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (splitsProgressBar == null) {
                break missingId;
            }

            id = R.id.splitsRecycler;
            RecyclerView splitsRecycler = ViewBindings.findChildViewById(rootView, id);
            if (splitsRecycler == null) {
                break missingId;
            }

            id = R.id.summaryCardContainer;
            MaterialCardView summaryCardContainer = ViewBindings.findChildViewById(rootView, id);
            if (summaryCardContainer == null) {
                break missingId;
            }

            id = R.id.summaryDivider;
            View summaryDivider = ViewBindings.findChildViewById(rootView, id);
            if (summaryDivider == null) {
                break missingId;
            }

            id = R.id.summaryHeader;
            HorizontalTitleDescriptionView summaryHeader = ViewBindings.findChildViewById(rootView, id);
            if (summaryHeader == null) {
                break missingId;
            }

            id = R.id.summaryNotesDivider;
            View summaryNotesDivider = ViewBindings.findChildViewById(rootView, id);
            if (summaryNotesDivider == null) {
                break missingId;
            }

            id = R.id.summaryRangeTitle;
            VerticalTitleDescriptionView summaryRangeTitle = ViewBindings.findChildViewById(rootView, id);
            if (summaryRangeTitle == null) {
                break missingId;
            }

            id = R.id.summaryRecycler;
            RecyclerView summaryRecycler = ViewBindings.findChildViewById(rootView, id);
            if (summaryRecycler == null) {
                break missingId;
            }

            id = R.id.summarySpreadOutRecycler;
            // The cast to SpreadOutContainer requires the layout to declare that class or a
            // subclass under this id, whatever the id's name suggests.
            SpreadOutContainer summarySpreadOutRecycler = ViewBindings.findChildViewById(rootView, id);
            if (summarySpreadOutRecycler == null) {
                break missingId;
            }

            id = R.id.viewAsTable;
            AppCompatTextView viewAsTable = ViewBindings.findChildViewById(rootView, id);
            if (viewAsTable == null) {
                break missingId;
            }

            id = R.id.viewAsTableDivider;
            View viewAsTableDivider = ViewBindings.findChildViewById(rootView, id);
            if (viewAsTableDivider == null) {
                break missingId;
            }

            id = R.id.weatherMapDetail;
            AppCompatTextView weatherMapDetail = ViewBindings.findChildViewById(rootView, id);
            if (weatherMapDetail == null) {
                break missingId;
            }

            id = R.id.workoutDescription;
            AppCompatTextView workoutDescription = ViewBindings.findChildViewById(rootView, id);
            if (workoutDescription == null) {
                break missingId;
            }

            id = R.id.workoutDescriptionDivider;
            View workoutDescriptionDivider = ViewBindings.findChildViewById(rootView, id);
            if (workoutDescriptionDivider == null) {
                break missingId;
            }

            // Reached only when no break ran, meaning every id was found. The root cast is the
            // last step, so a root of the wrong class is reported only after all lookups pass.
            return new FragmentPostRunBinding((NestedScrollView) rootView, blockedFeatureView, chartProgressBar,
                    dummyContainerToShare, editAddNotes, filterMetrics, individualSummaryItem, insightsRecyclerView,
                    insightsTitle, mapView, mapViewCard, metricAveragesRecycler, metricAveragesTitleContainer,
                    metricDescription, metricsRecycler, notesContainer, notesText, postRunContainer,
                    postRunMetricsChart, rangeIndicatorView, rangeIndicatorViewContainer, separator, splitsCard,
                    splitsHeader, splitsProgressBar, splitsRecycler, summaryCardContainer, summaryDivider,
                    summaryHeader, summaryNotesDivider, summaryRangeTitle, summaryRecycler, summarySpreadOutRecycler,
                    viewAsTable, viewAsTableDivider, weatherMapDetail, workoutDescription,
                    workoutDescriptionDivider);
        }
        // id here is the one set just before the lookup that failed. For example, a missing
        // notesText makes getResourceName return that id's package:id/notesText-style name, which
        // is appended to the message.
        String missingId = rootView.getResources().getResourceName(id);
        // The thrown type is NullPointerException even though nothing null was dereferenced. It
        // signals a required view absent from the inflated layout, so every layout variant used
        // with this binding must contain every id.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
