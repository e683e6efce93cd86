/*
 * Hosts a fragment for entering a run by hand and keeps the chosen date in a view model. When the
 * date picker reports a new day, the view model is updated first and then the fragment refreshes
 * its date text. Saving shows a loading indicator, writes the run summary, and then either closes
 * with a date to scroll to or shows an error.
 */
package com.lordeza.pioneer.run.manualrun

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaActivity
import com.lordeza.pioneer.calendar.ChooseDayFragment
import com.lordeza.pioneer.extensions.showSnackBarDefaultError
import com.lordeza.pioneer.model.DayCellDisplayMode
import com.lordeza.pioneer.room.RunSummary
import com.lordeza.pioneer.util.DateUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.LocalDate

class ManualRunActivity : LordezaActivity(), ChooseDayFragment.OnFragmentInteractionListener {

  lateinit var viewModel: ManualRunViewModel
  val manualRunFragment = ManualRunFragment()

  override fun createInitialFragment(): Fragment = manualRunFragment

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    viewModel = ViewModelProvider(this).get(ManualRunViewModel::class.java)

    hideToolbar()
  }

  override fun newDayChosen(date: LocalDate, mode: Int) {
    // Only mode 0 is handled; any other mode is ignored.
    if (mode == 0) {
      viewModel.date = date
      manualRunFragment.updateDateText()
    }
  }

  override fun newDisplayModeChosen(displayMode: DayCellDisplayMode) {
    // Not implemented
  }

  fun updateRun(runSummary: RunSummary) {
    showLoading(getString(R.string.saving_run))
    launch {
      // A null throwable means the save succeeded. The UI work below is switched to the main
      // dispatcher.
      val throwable = viewModel.saveRunWithRunReport(runSummary)
      withContext(Dispatchers.Main) {
        hideLoading()
        if (throwable == null) {
          setResult(Activity.RESULT_OK, Intent().putExtra("SCROLL_TO_DATE", DateUtil.localDateToInstantString(viewModel.date)))
          finish()
        } else {
          manualRunFragment.showSnackBarDefaultError(throwable)
        }
      }
    }
  }
}
