package com.lordeza.pioneer.util

import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.extensions.isNotNullOrBlank

/**
 * The generated equals also compares rawVersion and isBetaVersion; isEqualThan compares only the
 * raw string or the number list.
 */
data class Version(val versionList: List<Int>? = null, val rawVersion: String? = null, val isBetaVersion: Boolean = false) {
    companion object {
        /**
         * Any text after an underscore marks a beta build, and null or blank input returns
         * defaultVersion. For example, "2.10rc1.5_x" gives versionList [2, 10], beta true, and
         * keeps rawVersion whole.
         */
        fun parseFirmwareFromStringToVersion(versionString: String?, defaultVersion: Version = Version()): Version {
            return versionString.takeUnless { it.isNullOrBlank() }?.let { version ->
                val splitName = version.split("_")
                var isBetaVersion = splitName.size > 1
                splitName.getSafe(0)?.let { firmwareVersion ->
                    val versionSplit = firmwareVersion.split(".")
                    // Set once a part fails to parse as a number; every later part is skipped
                    var isMajorFound = false
                    val firmwareVersionList = versionSplit.map { versionPart ->
                        when {
                            // Only the digits of the first non-numeric part count, so "3b" adds 3
                            // and marks beta. An empty part from ".." adds nothing and leaves beta
                            // unchanged.
                            !isMajorFound -> {
                                versionPart.toIntOrNull()
                                    ?: run {
                                        if (versionPart.isNotNullOrBlank()) {
                                            isBetaVersion = true
                                        }
                                        val majorPart = Regex("\\d+").find(versionPart)?.value?.toIntOrNull()
                                        isMajorFound = true
                                        majorPart
                                    }
                            }
                            else -> null
                        }
                    }.filterNotNull()
                    Version(firmwareVersionList, version, isBetaVersion)
                } ?: defaultVersion
            } ?: defaultVersion
        }
    }

    fun isGreaterOrEqualThan(otherVersion: Version): Boolean {
        // If versions are the same, just return that it meets the criteria
        if (rawVersion == otherVersion.rawVersion) {
            return true
        }
        // If both versions are null, just return that it meets the criteria
        if (versionList == null && otherVersion.versionList == null) {
            return true
        }
        // If version to check is null, return true because version is always greater than no version
        val otherVersionList = otherVersion.versionList ?: return true
        // If current version is null, it does not meet the criteria
        versionList ?: return false

        // Parts compare as numbers, so 1.10 is newer than 1.9. Beta flags are ignored.
        versionList.forEachIndexed { index, versionPart ->
            // return true if the version to check has no matching part,
            // false if version part is less than matching part to check, true if greater, check next number if equal
            val otherVersionPart = otherVersionList.getSafe(index) ?: return true
            if (versionPart != otherVersionPart) {
                return versionPart > otherVersionPart
            }
        }

        // If reached the end of versions list, then version is equal (or newer if has more minor versions)
        // If versionList has more versions, then it's newer
        return this.versionList.size >= otherVersionList.size
    }

    /**
     * Beta flags are ignored, so "1.2_x" equals "1.2" because their lists match.
     */
    fun isEqualThan(otherVersion: Version): Boolean {
        // If versions are the same, return true, otherwise false
        return rawVersion == otherVersion.rawVersion
            // Else check if both are null - null is the same
            || (versionList == null && otherVersion.versionList == null)
            // Otherwise the lists must match; a null list never equals a non-null one
            || versionList == otherVersion.versionList
    }
}
