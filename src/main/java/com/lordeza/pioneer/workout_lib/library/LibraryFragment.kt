/*
 * Shows the workout collections of one library as a list and opens a collection when it is tapped.
 * The library id comes from the fragment arguments and is used to observe the library through
 * LibraryViewModel. Each LiveData emission resets the screen title and rebuilds the whole item
 * list before handing it to the adapter. Tapping an item logs an analytics event and starts
 * CollectionActivity with the collection id and title as extras.
 */
package com.lordeza.pioneer.workout_lib.library

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaFragment
import com.lordeza.pioneer.databinding.FragmentRecyclerBinding
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.membership.PaidFeature
import com.lordeza.pioneer.membership.SubscriptionAccessLevel
import com.lordeza.pioneer.model.Source
import com.lordeza.pioneer.util.MembershipUtil
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import com.lordeza.pioneer.util.analytics.getAnalyticsProperties
import com.lordeza.pioneer.workout_lib.LibraryCollectionItem
import com.lordeza.pioneer.workout_lib.LibraryCollectionsAdapter
import com.lordeza.pioneer.workout_lib.collection.CollectionActivity

class LibraryFragment : LordezaFragment() {

    private lateinit var viewModel: LibraryViewModel
    private lateinit var recyclerBinding: FragmentRecyclerBinding
    lateinit var adapter: LibraryCollectionsAdapter

    override fun inflateLayoutTo(viewContainer: FrameLayout, layoutInflater: LayoutInflater) {
        // Inflated straight into the base fragment's container (attachToRoot is true), so
        // onViewCreated can rely on recyclerView existing.
        recyclerBinding = FragmentRecyclerBinding.inflate(layoutInflater, viewContainer, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel = ViewModelProvider(this).get(LibraryViewModel::class.java)

        adapter = LibraryCollectionsAdapter()
        recyclerBinding.recyclerView.adapter = adapter
        // This is read once per view creation and captured by the observer. The filter below drops
        // a collection only when the library is SYSTEM, this is false and the collection's access
        // strength is at least FULL's. For example, a FULL collection in a system library is
        // hidden from a user without access, while collections in non-system libraries are never
        // filtered.
        val userHasAccessToPaidFeature = MembershipUtil.userHasAccessToPaidFeature(PaidFeature.WORKOUT_LIBRARY)

        // With no arguments or no id, nothing is observed and the list stays empty. The observer
        // is tied to the view lifecycle, so it stops when the view is destroyed.
        arguments?.getString(LIBRARY_ID)?.let { libraryId ->
            viewModel.observeLibrary(libraryId).observe(viewLifecycleOwner, { libraryWithCollections ->
                val libraryTitle = if (libraryWithCollections?.library?.source == Source.SYSTEM) {
                    // System libraries get a fixed resource title; any other library uses its own
                    // title, or an empty string when the emission or library is null.
                    getStringFromRes(R.string.title_lordeza_collections)
                } else {
                    libraryWithCollections?.library?.title ?: ""
                }
                // Next, collections are sorted by ascending order (ties keep their source order),
                // filtered, wrapped as big-layout items and submitted. A null emission submits an
                // empty list.
                setTitle(libraryTitle)

                (libraryWithCollections?.workoutCollections ?: listOf())
                    .sortedBy { collection ->
                        collection.collection.order
                    }
                    // hide full-access system collections from users without the paid feature
                    .filterNot { collection ->
                        libraryWithCollections?.library?.source == Source.SYSTEM &&
                        !userHasAccessToPaidFeature &&
                        collection.collection.accessLevel.accessLevelStrength >= SubscriptionAccessLevel.FULL.accessLevelStrength
                    }
                    .map { collection ->
                        LibraryCollectionItem(
                            collection = collection.collection,
                            onCollectionSelected = { workoutCollection ->
                            val intent = Intent(activity, CollectionActivity::class.java)
                            App.analytics.logEvent(AnalyticsUtil.Event.WorkoutCollectionOpened, workoutCollection.getAnalyticsProperties())
                            intent.putExtra("COLLECTION_ID", workoutCollection.id)
                            intent.putExtra("TITLE", workoutCollection.title)
                            startActivity(intent)
                        }, isBigLayout = true)
                    }
                    .let { adapter.submitList(it) }
            })
        }
    }

    companion object {
        /**
         * This key names both the activity's intent extra and the fragment's argument, so the two
         * must match.
         */
        const val LIBRARY_ID = "LIBRARY_ID"
    }
}
