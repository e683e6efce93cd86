package com.lordeza.pioneer.summary

import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.shoes.ShoesCoordinator
import kotlinx.coroutines.flow.Flow

/**
 * The shoes section, built from the default shoe, or the add-shoe card when there is none.
 */
class ShoeSection(fragment: SummaryFragment) {

    val flow: Flow<List<DefaultAdapterItem>> = ShoeSectionMapFlow(ShoesCoordinator.defaultShoeStateFlow, fragment)
}
