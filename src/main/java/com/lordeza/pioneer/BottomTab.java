package com.lordeza.pioneer;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.lordeza.pioneer.analysis.AnalysisTabFragment;
import com.lordeza.pioneer.calendar.CalendarFragment;
import com.lordeza.pioneer.discovery.DiscoveryFragment;
import com.lordeza.pioneer.model.filter.ViewFilterType;
import com.lordeza.pioneer.summary.SummaryFragment;
import com.lordeza.pioneer.workout_lib.LibraryTabFragment;

/**
 * The tabs of MainActivity's bottom navigation, in menu order. Each one holds its menu item id,
 * the tag of its fragment, its toolbar title, the filter its toolbar opens (if any) and the icons
 * of the two toolbar end images (null hides the image).
 */
public enum BottomTab {
    SUMMARY(R.id.navigation_summary, "SummaryFragment", R.string.title_summary, null,
            R.drawable.ic_settings, R.drawable.ic_pod, true),
    CALENDAR(R.id.navigation_calendar, "CalendarFragment", R.string.title_calendar, ViewFilterType.CALENDAR,
            R.drawable.ic_plus, R.drawable.ic_calendar, true),
    LIBRARY(R.id.navigation_library, "LibraryTabFragment", R.string.title_library, null,
            R.drawable.ic_more_horizontal, R.drawable.ic_add, false),
    ANALYSIS(R.id.navigation_analysis, "AnalysisTabFragment", R.string.title_analysis, ViewFilterType.ANALYSIS,
            R.drawable.ic_questionmark, null, false),
    DISCOVERY(R.id.navigation_discovery, "DiscoveryFragment", R.string.title_discovery, null,
            null, null, true);

    @IdRes
    private final int id;
    private final String fragmentTag;
    @StringRes
    private final int titleId;
    private final ViewFilterType filterType;
    private final Integer drawableResPrimary;
    private final Integer drawableResSecondary;
    // Library and Analysis log the screen view from the page shown inside the tab.
    private final boolean logWhenResumed;

    BottomTab(@IdRes int id, String fragmentTag, @StringRes int titleId, ViewFilterType filterType,
              @DrawableRes Integer drawableResPrimary, @DrawableRes Integer drawableResSecondary,
              boolean logWhenResumed) {
        this.id = id;
        this.fragmentTag = fragmentTag;
        this.titleId = titleId;
        this.filterType = filterType;
        this.drawableResPrimary = drawableResPrimary;
        this.drawableResSecondary = drawableResSecondary;
        this.logWhenResumed = logWhenResumed;
    }

    @IdRes
    public int getId() {
        return id;
    }

    @NonNull
    public String getFragmentTag() {
        return fragmentTag;
    }

    @StringRes
    public int getTitleId() {
        return titleId;
    }

    @Nullable
    public ViewFilterType getFilterType() {
        return filterType;
    }

    @Nullable
    @DrawableRes
    public Integer getDrawableResPrimary() {
        return drawableResPrimary;
    }

    @Nullable
    @DrawableRes
    public Integer getDrawableResSecondary() {
        return drawableResSecondary;
    }

    public boolean shouldAddLogToAnalyticsWhenResumed() {
        return logWhenResumed;
    }

    @NonNull
    public Fragment createFragment() {
        switch (this) {
            case CALENDAR:
                return new CalendarFragment();
            case LIBRARY:
                return new LibraryTabFragment();
            case ANALYSIS:
                return new AnalysisTabFragment();
            case DISCOVERY:
                return new DiscoveryFragment();
            default:
                return new SummaryFragment();
        }
    }

    /**
     * The tab of a bottom navigation menu item; an unknown id gives SUMMARY.
     */
    @NonNull
    public static BottomTab getItemByLayoutRes(@IdRes int itemId) {
        for (BottomTab tab : values()) {
            if (tab.id == itemId) return tab;
        }
        return SUMMARY;
    }

    /**
     * The tab whose toolbar opens the given filter, or null when no tab does.
     */
    @Nullable
    public static BottomTab getBottomFilterTypeFor(@NonNull ViewFilterType filterType) {
        for (BottomTab tab : values()) {
            if (tab.filterType == filterType) return tab;
        }
        return null;
    }
}
