/*
 * Links the weather service's icon identifiers to drawable resources. A lookup checks the entries
 * in declaration order and returns null when no identifier matches.
 */
package com.lordeza.pioneer.model

import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.equalsIgnoreCase

enum class WeatherIcon(val serviceId: String, val drawableRes: Int) {
    CLEAR_DAY("clear-day", R.drawable.ic_sun_max_filled),
    CLEAR_NIGHT("clear-night", R.drawable.ic_moon_filled),
    PARTLY_CLOUDY_DAY("partly-cloudy-day", R.drawable.ic_cloud_sun_filled),
    PARTLY_CLOUDY_NIGHT("partly-cloudy-night", R.drawable.ic_cloud_moon_fill),
    RAIN("rain", R.drawable.ic_cloud_rain_fill),
    SNOW("snow", R.drawable.ic_cloud_snow_fill),
    SLEET("sleet", R.drawable.ic_cloud_sleet_fill),
    WIND("wind", R.drawable.ic_wind_fill),
    FOG("fog", R.drawable.ic_cloud_fog_fill),
    CLOUDY("cloudy", R.drawable.ic_cloud_fill);

    companion object {
        /**
         * Each serviceId is distinct, so at most one entry can match. firstOrNull returns null
         * when equalsIgnoreCase accepts none of them, so callers must handle a missing icon.
         */
        fun getWeatherIconByServiceIdentifier(identifier: String?): WeatherIcon? {
            return entries.firstOrNull { it.serviceId.equalsIgnoreCase(identifier) }
        }
    }
}
