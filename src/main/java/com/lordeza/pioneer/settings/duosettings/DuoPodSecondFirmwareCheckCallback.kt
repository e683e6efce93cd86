package com.lordeza.pioneer.settings.duosettings

import com.lordeza.pioneer.dfu.FirmwareChecker
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Ref

// Passes a Boolean result on to the fragment together with two flags and two firmware checkers
internal class DuoPodSecondFirmwareCheckCallback(
    private val fragment: DuoPodSettingsFragment,
    private val firstFlag: Ref.BooleanRef,
    private val secondFlag: Ref.BooleanRef,
    private val firstChecker: FirmwareChecker,
    private val secondChecker: FirmwareChecker
) : Function1<Boolean, Any?> {
    /**
     * Both flags are BooleanRef holders, so any value the fragment writes into them is seen by
     * every other holder of the same refs.
     */
    override fun invoke(p1: Boolean): Any? = fragment.handleBooleanResult(firstFlag, secondFlag, firstChecker, secondChecker, p1)
}
