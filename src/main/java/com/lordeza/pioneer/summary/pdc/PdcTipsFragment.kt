/*
 * Shows every tip card in a recycler list, with an end info button that opens an article. The
 * expanded state lives in PdcDetailViewModel. Each emission of expandedTips rebuilds and resubmits
 * the whole list, and each tap is passed to tappedPdcTip.
 */
package com.lordeza.pioneer.summary.pdc

import android.os.Bundle
import android.view.View

import androidx.lifecycle.ViewModelProvider

import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaRecyclerFragment
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.LordezaArticle
import com.lordeza.pioneer.util.SupportUtil

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class PdcTipsFragment: LordezaRecyclerFragment() {

  lateinit var viewModel: PdcDetailViewModel

  override val staticTitleRes: Int = R.string.title_power_duration_curve_tips
  override fun getEndButtonIcon(): Int? = R.drawable.ic_info_blue
  override var onEndTextButtonAction: (() -> Unit)? = {
    SupportUtil.goToLordezaArticle(requireActivity(), LordezaArticle.ARTICLE_ID_POWER_DURATION_CURVE)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Scoped to this fragment, and it must be assigned before the collection below reads the
    // lateinit field.
    viewModel = ViewModelProvider(this).get(PdcDetailViewModel::class.java)
    launch {
      // collectLatest cancels an unfinished rebuild when a newer set arrives; no capSize is
      // passed, so all tips are listed.
      viewModel.expandedTips.collectLatest { itemsToShowDescription ->
        adapter.submitList(PdcTip.getPdcTips(itemsToShowDescription, requireActivity(), tipCardBackgroundColor = ColorUtil.getColor(R.color.colorBackgroundTertiary)) { tipTapped ->
          viewModel.tappedPdcTip(tipTapped)
        })
      }
    }
  }
}
