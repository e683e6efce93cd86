/*
 * Builds the internal settings screen as one flat adapter list of section headers and rows,
 * rebuilt from scratch each time updateAdapter runs. Each InternalSetting entry becomes either a
 * tap action or a switch bound to a boolean preference, and each logger Tag becomes a switch in
 * the logging section. One matching user id also gets backend override rows. Their state lives in
 * the three mutable fields, which the rows' listeners write and each rebuild reads. Toggling the
 * override switch calls updateAdapter again, so the extra rows appear or vanish.
 */
package com.lordeza.pioneer.settings.internal

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.github.kittinunf.fuel.core.FuelManager
import com.lordeza.pioneer.App
import com.lordeza.pioneer.FeatureFlag
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaRecyclerFragment
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.extensions.addOrCreate
import com.lordeza.pioneer.extensions.doNothing
import com.lordeza.pioneer.extensions.equalsIgnoreCase
import com.lordeza.pioneer.extensions.getPaddingForDivider
import com.lordeza.pioneer.extensions.setBoolean
import com.lordeza.pioneer.extensions.showToast
import com.lordeza.pioneer.extensions.toSpannableAttributed
import com.lordeza.pioneer.gpt.GptActivity
import com.lordeza.pioneer.items.ActionItem
import com.lordeza.pioneer.items.EditTextItem
import com.lordeza.pioneer.items.SectionItem
import com.lordeza.pioneer.items.SwitchItem
import com.lordeza.pioneer.logger.Tag
import com.lordeza.pioneer.podplayground.PodPlaygroundActivity
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.Util
import kotlin.text.toLongOrNull

class InternalSettingsFragment : LordezaRecyclerFragment() {

    companion object {
        const val JULIAN_VEGA_USER_ID = "fa93a353-942e-5bd3-4ccb-93af33dc2def"
    }

    /**
     * Starts as the current API uri and changes only when the Base URL field is edited. It is
     * persisted only when the Change Base URL action is tapped.
     */
    var overrideUrl = App.lordezaApiUri
    /**
     * Holds the last typed timeout. Text that does not parse as a Long becomes 15 (see the field's
     * listener), and nothing is saved until the change action is tapped.
     */
    var overrideBackendCallTimeoutInSeconds = GlobalVar.backendCallTimeoutInSeconds
    /**
     * Starts checked when a timeout or a base-url override is already saved, so the override rows
     * show on the first build.
     */
    var overrideIsChecked = GlobalVar.backendCallTimeoutInSeconds != null || GlobalVar.overrideBaseUrlString() != null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        updateAdapter()
    }

    fun updateAdapter() {
        val items = arrayListOf<DefaultAdapterItem>()

        // Rows are first grouped per section so each header is emitted once. A hash map keeps no
        // order, so sections are sorted before output.
        val sectionsToInternalSettings = hashMapOf<InternalSettingSection, MutableList<DefaultAdapterItem>>()
        val isUserAllowedForPlayground = FeatureFlag.isUserAllowedForPlayground()
        InternalSetting.entries.forEach {
            // The playground row is left out entirely when the feature flag denies this user.
            if (it == InternalSetting.POD_PLAYGROUND && isUserAllowedForPlayground.not()) {
                return@forEach
            }
            val key = it.obj.section
            val value = when (it) {
                // These three entries become tap actions. Every other entry falls through to the
                // switch branch.
                InternalSetting.FORCE_CRASH,
                InternalSetting.VOICE_TO_TEXT,
                InternalSetting.POD_PLAYGROUND -> {
                    ActionItem(
                        text = it.obj.displayNameString,
                        bottomDividerPadding = 0,
                        onActionClickedListener = {
                            when (it) {
                                InternalSetting.FORCE_CRASH -> {
                                    // Thrown inside the click listener, so tapping this row
                                    // crashes the app on purpose.
                                    throw RuntimeException("Internal - Forced Crash")
                                }
                                InternalSetting.VOICE_TO_TEXT -> startActivity(Intent(requireActivity(), GptActivity::class.java))
                                InternalSetting.POD_PLAYGROUND -> startActivity(Intent(requireActivity(), PodPlaygroundActivity::class.java))

                                else -> doNothing()
                            }
                        }
                    )
                }

                else -> {
                    // Reads the entry's preference with a default of false. On toggle, the write
                    // is skipped when preferenceKey is null, but fetchUserFeatureAccessAndSetPrefs
                    // still runs. The lambda's last expression is the value it was given.
                    SwitchItem(
                        isChecked = App.prefs.getBoolean(it.obj.preferenceKey, false),
                        text = it.obj.displayNameString,
                        bottomDividerStartPadding = 0,
                    ) { isChecked ->
                        it.obj.preferenceKey?.let { preferenceKey ->
                            App.prefs.setBoolean(preferenceKey, isChecked)
                        }
                        Util.fetchUserFeatureAccessAndSetPrefs()
                        isChecked
                    }
                }
            }
            sectionsToInternalSettings.addOrCreate(key, value)
        }

        // Every Tag gets a logging switch keyed by its prefStr. The divider padding comes from the
        // tag's position in the entries list.
        Tag.entries.forEachIndexed { index, tag ->
            sectionsToInternalSettings.addOrCreate(
                key = InternalSettingSection.LOGGING,
                valueItem = SwitchItem(
                    isChecked = App.prefs.getBoolean(tag.prefStr, false),
                    text = tag.str,
                    bottomDividerStartPadding = Tag.entries.getPaddingForDivider(index)
                ) {
                    App.prefs.setBoolean(tag.prefStr, it)
                    it
                }
            )
        }

        // Backend overrides are only offered to this one user
        GlobalVar.userId?.let {
            // The user id comparison ignores case.
            if (it.equalsIgnoreCase(JULIAN_VEGA_USER_ID)) {
                // This local list shadows the outer items list, and its rows go into the section
                // map rather than straight into the output.
                val items = getOverrideUrlOrTimeoutOptions()
                items.forEach {
                    sectionsToInternalSettings.addOrCreate(
                        key = InternalSettingSection.BACKEND,
                        valueItem = it
                    )
                }
            }
        }

        // Sections appear in sortOrder, each as a header followed by its rows. A section with no
        // rows never has a key, so it gets no header.
        sectionsToInternalSettings.toList().sortedBy { it.first.sortOrder }.forEach {
            items.addAll(
                arrayListOf<DefaultAdapterItem>(
                    SectionItem(text = it.first.title, bottomDividerPadding = 0)
                ) + it.second
            )
        }

        // The whole list is resubmitted on every rebuild, including after the override switch
        // toggles.
        adapter.submitList(items)
    }

    private fun getOverrideUrlOrTimeoutOptions(): MutableList<DefaultAdapterItem> {
        val options = mutableListOf<DefaultAdapterItem>()

        // Turning the switch off clears both saved overrides before rebuilding. Turning it on only
        // reveals the edit rows, and nothing is saved until an action is tapped.
        options.add(
            SwitchItem(
                isChecked = overrideIsChecked,
                text = "Override Base Url",
                bottomDividerStartPadding = DrawUtil.marginNormal,
                onBooleanableCheckChanged = {
                    overrideIsChecked = it
                    if (!it) {
                        GlobalVar.saveOverrideBaseUrlString(null)
                        GlobalVar.saveBackendCallTimeout(null)
                    }
                    updateAdapter()
                    it
                }
            )
        )
        if (overrideIsChecked) {
            // The timeout action saves the value, then sets both the connect and read timeouts of
            // the shared FuelManager in milliseconds. For example, 30 becomes 30000, and a null
            // value falls back to 15, giving 15000.
            options.addAll(
                listOf(
                    EditTextItem(
                        title = "Base URL",
                        text = App.lordezaApiUri,
                        onTextChange = { text, _ -> overrideUrl = text }
                    ),
                    ActionItem(
                        text = "Change Base URL".toSpannableAttributed(colorInt = ColorUtil.getColor(R.color.colorBlue)),
                        bottomDividerPadding = 0,
                        onActionClickedListener = {
                            GlobalVar.saveOverrideBaseUrlString(overrideUrl)
                            showToast("Base Url Changed!")
                        }
                    ),
                    EditTextItem(
                        title = "Backend calls Timeout (seconds)",
                        text = GlobalVar.backendCallTimeoutInSeconds.toString(),
                        onTextChange = { text, _ ->
                            overrideBackendCallTimeoutInSeconds = text.toLongOrNull() ?: 15
                        }
                    ),
                    ActionItem(
                        text = "Change Backend Call Timeout".toSpannableAttributed(colorInt = ColorUtil.getColor(R.color.colorBlue)),
                        bottomDividerPadding = 0,
                        onActionClickedListener = {
                            GlobalVar.saveBackendCallTimeout(overrideBackendCallTimeoutInSeconds)
                            FuelManager.instance.timeoutInMillisecond = (overrideBackendCallTimeoutInSeconds?.toInt() ?: 15) * 1000
                            FuelManager.instance.timeoutReadInMillisecond = (overrideBackendCallTimeoutInSeconds?.toInt() ?: 15) * 1000
                            showToast("Changed Backend Call Timeout!")
                        }
                    )
                )
            )
        }

        // Holds either the switch alone or the switch followed by four rows: URL field, URL
        // action, timeout field and timeout action.
        return options
    }
}
