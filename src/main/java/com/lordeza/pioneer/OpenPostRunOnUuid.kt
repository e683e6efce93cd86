package com.lordeza.pioneer

import java.util.UUID

/**
 * Opens the post-run screen for the latest run if required.
 * The received UUID only triggers the check and is not used otherwise.
 */
suspend fun MainActivity.openPostRunOnUuid(uuid: UUID) {
    openPostRunActivityIfRequiredForLatestRun()
}
