/*
 * Maps a firmware release reply; every field is nullable and defaults to null, so any key may be
 * absent.
 */
package com.lordeza.pioneer.network.model

import com.google.gson.annotations.SerializedName

data class FirmwareResponse(val name: String? = null,
                            val version: String? = null,
                            val url: String? = null,
                            @SerializedName("release_note") val releaseNote: String? = null)
