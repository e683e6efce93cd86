package com.lordeza.pioneer.training_plans

import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * CurrentSignUpPageReference is a mutable property reference to the
 * fragment's currentSignUpPage.
 */
internal class CurrentSignUpPageReference(
    private val fragment: TrainingPlanChooseFragment
) :
    MutablePropertyReference0Impl(
        fragment,
        TrainingPlanChooseFragment::class.java,
        "currentSignUpPage",
        "getCurrentSignUpPage()Lcom/lordeza/pioneer/training_plans/TrainingPlanChooseFragment\$SignUpPage;",
        0
    ) {

    /**
     * Returns the fragment's current sign-up page.
     */
    override fun get(): Any? {
        // Returns the fragment's property directly, so reads always reflect its current value and
        // never a copy taken when this reference was made.
        return fragment.currentSignUpPage
    }

    /**
     * Sets the fragment's current sign-up page.
     */
    override fun set(value: Any?) {
        // The cast throws if value is null or not a SignUpPage, so only non-null sign-up pages can
        // be stored through this reference.
        fragment.currentSignUpPage = value as TrainingPlanChooseFragment.SignUpPage
    }
}
