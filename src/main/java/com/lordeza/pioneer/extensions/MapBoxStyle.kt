/*
 * Lists the Mapbox style URIs the app can load, one per enum constant.
 */
package com.lordeza.pioneer.extensions

enum class MapBoxStyle(val styleUri: String){
    SATELLITE("mapbox://styles/mapbox/satellite-v9"),
    MAP("mapbox://styles/example-account/ck0y01xax16601cocay7e2057?fresh=true")
}
