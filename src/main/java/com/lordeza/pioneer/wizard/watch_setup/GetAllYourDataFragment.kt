/*
 * A wizard step that invites the user to sync data from one watch service, chosen by the caller
 * through newInstance. onCreate reads the Service from the fragment arguments. It then sets the
 * image, the description and a single primary button, which the base class renders. Tapping the
 * button emits SYNC through generateEvent, and leaving the step reports BACK.
 */
package com.lordeza.pioneer.wizard.watch_setup

import android.os.Bundle
import android.view.View

import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.ButtonDef
import com.lordeza.pioneer.base.adapter.ButtonDefType
import com.lordeza.pioneer.extensions.addArguments
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getSerializableWithSupport
import com.lordeza.pioneer.wizard.ImageTitleDescriptionButtonsFragment
import com.lordeza.pioneer.wizard.MissingArgumentException

class GetAllYourDataFragment : ImageTitleDescriptionButtonsFragment() {

    companion object {
        /**
         * Stores the service under SERVICE_BUNDLE_KEY, the same key onCreate reads it back with,
         * so building the fragment any other way makes onCreate throw.
         */
        fun newInstance(service: Service): GetAllYourDataFragment = GetAllYourDataFragment().addArguments {
            putSerializable(SERVICE_BUNDLE_KEY, service)
        }

        private const val SERVICE_BUNDLE_KEY = "service"
    }

    enum class Result {
        SYNC, BACK
    }

    /**
     * serviceName is formatted into both the button label and the description, and imageResId
     * replaces the default image.
     */
    enum class Service(val serviceName: String, val imageResId: Int) {
        GARMIN("Garmin Connect", R.drawable.ic_onboarding_garmin),
        COROS("COROS", R.drawable.ic_onboarding_coros),
        POLAR("Polar Flow", R.drawable.ic_onboarding_polar),
        SUUNTO("Suunto App", R.drawable.ic_onboarding_suunto),
        WAHOO("Wahoo", R.drawable.ic_onboarding_suunto)
    }

    /**
     * Default image, overwritten in onCreate with the chosen service's image.
     */
    override var imageResId: Int = R.drawable.ic_onboarding_garmin
    override var titleStr: String = getNonNullContext().getString(R.string.title_watch_data)

    /**
     * Both lateinit fields are assigned only in onCreate, so reading them before then throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var descriptionStr: String
    override lateinit var buttonDefs: List<ButtonDef>
    override val backResult: Result = Result.BACK

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An absent argument, or one not readable as a Service, ends in MissingArgumentException
        // instead of a half-built screen.
        val service: Service = arguments?.getSerializableWithSupport(SERVICE_BUNDLE_KEY, Service::class.java)
            ?: throw MissingArgumentException(this, SERVICE_BUNDLE_KEY)

        // With one button, SYNC is the only forward result. For POLAR, for example, the label
        // format receives "Polar Flow".
        buttonDefs = listOf(
            ButtonDef(
                text = getNonNullContext().getString(R.string.onboard_action_sync_with_service, service.serviceName),
                buttonDefType = ButtonDefType.PRIMARY,
                clickListener = View.OnClickListener { generateEvent(Result.SYNC) }
            )
        )
        imageResId = service.imageResId
        descriptionStr = getNonNullContext().getString(R.string.onboard_watch_sync_setup_msg, service.serviceName)
    }
}
