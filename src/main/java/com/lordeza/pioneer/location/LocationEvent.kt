/*
 * Wraps one Location in a holder whose location can be replaced.
 */
package com.lordeza.pioneer.location

import android.location.Location

class LocationEvent constructor(var location: Location)
