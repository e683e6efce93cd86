/*
 * Serializable holder for the server's update offer, including the raw JSON reply.
 */
package com.lordeza.pioneer.dfu

import java.io.Serializable

data class NewFirmware(
    val latestFWVersionStr: String,
    val fwURL: String,
    val releaseNoteStr: String,
    val respJsonStr: String
) : Serializable
