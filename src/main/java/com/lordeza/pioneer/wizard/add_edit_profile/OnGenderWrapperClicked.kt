/*
 * Zero-argument function reference bound to a fragment. It records the receiver, the method name
 * and the JVM signature of onGenderWrapperClicked.
 */
package com.lordeza.pioneer.wizard.add_edit_profile

import kotlin.Unit
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

private class OnGenderWrapperClicked(obj: Any?) : FunctionReferenceImpl(
    0,
    obj,
    AddOrEditProfileDetailsFragment::class.java,
    "onGenderWrapperClicked",
    "onGenderWrapperClicked()V",
    0
), Function0<Any?> {
    /**
     * The cast throws ClassCastException if the receiver is not that fragment.
     */
    override fun invoke() {
        (receiver as AddOrEditProfileDetailsFragment).onGenderWrapperClicked()
    }
}
