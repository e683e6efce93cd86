package com.lordeza.pioneer.base

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lordeza.pioneer.BaseActivity
import com.lordeza.pioneer.R
import com.lordeza.pioneer.databinding.ActivityLordezaBaseBinding
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.isNotNullOrEmpty
import com.lordeza.pioneer.extensions.transitionFadeOutAnimation
import com.lordeza.pioneer.extensions.visibleIf

/**
 * Hosts one screen made of fragments: the fragment from [createInitialFragment] goes into
 * R.id.frame, and [navigateToFragment] puts the next ones on top of it, on the back stack.
 */
abstract class LordezaActivity : BaseActivity() {

    lateinit var lordezaActivityBinding: ActivityLordezaBaseBinding

    lateinit var initialFragment: Fragment

    abstract fun createInitialFragment(): Fragment

    open var hasToolbar: Boolean = true

    open var transition: LordezaActivityTransition = LordezaActivityTransition.DEFAULT

    //an icon or a text on the toolbar which takes an action, as in LordezaFragment
    open fun getEndTextButtonString(): String? = ""

    open fun getEndButtonIcon(): Int? = null

    open var onEndTextButtonAction: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lordezaActivityBinding = ActivityLordezaBaseBinding.inflate(layoutInflater)
        setContentView(lordezaActivityBinding.root)

        // The toolbar shows the activity's own label or a title the screen sets; an activity
        // without a label would otherwise show the app's name.
        if (packageManager.getActivityInfo(componentName, 0).labelRes == 0) title = ""
        setSupportActionBar(lordezaActivityBinding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        lordezaActivityBinding.toolbar.setNavigationOnClickListener { onBackPressed() }
        if (!hasToolbar) {
            hideToolbar()
        }

        val endText = getEndTextButtonString()
        val endIcon = getEndButtonIcon()
        lordezaActivityBinding.endTextView.visibleIf((endText.isNotNullOrEmpty() || endIcon != null) && onEndTextButtonAction != null)
        lordezaActivityBinding.endTextView.text = endText
        endIcon?.let {
            lordezaActivityBinding.endTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, it, 0)
        }
        lordezaActivityBinding.endTextView.setOnClickListener { onEndTextButtonAction?.invoke() }

        // After a re-creation the fragment manager has brought the fragments back itself.
        val restoredFragment = savedInstanceState?.let { supportFragmentManager.findFragmentByTag(INITIAL_FRAGMENT_TAG) }
        if (restoredFragment != null) {
            initialFragment = restoredFragment
        } else {
            initialFragment = createInitialFragment()
            supportFragmentManager.beginTransaction()
                .add(R.id.frame, initialFragment, INITIAL_FRAGMENT_TAG)
                .addToBackStack(initialFragment.javaClass.name)
                .commit()
        }
    }

    fun hideToolbar() {
        lordezaActivityBinding.appBarLayout.gone()
    }

    fun navigateToFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.frame, fragment)
            .addToBackStack(fragment.javaClass.name)
            .commit()
    }

    /**
     * Pops the back stack down to the first fragment of that class, which stays shown.
     */
    fun goBackToFirstFragmentClassWithName(className: String) {
        val entry = (0 until supportFragmentManager.backStackEntryCount)
            .map { supportFragmentManager.getBackStackEntryAt(it) }
            .firstOrNull { it.name == className } ?: return
        supportFragmentManager.popBackStack(entry.id, 0)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // The initial fragment is the last entry of the back stack: leaving it ends the screen.
        if (supportFragmentManager.backStackEntryCount > 1) {
            supportFragmentManager.popBackStack()
        } else {
            finish()
        }
    }

    override fun finish() {
        super.finish()
        if (transition == LordezaActivityTransition.FADE) {
            transitionFadeOutAnimation()
        }
    }

    companion object {
        const val INITIAL_FRAGMENT_TAG = "INITIAL_FRAGMENT"
    }
}
