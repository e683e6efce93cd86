/*
 * Holds a wrap count together with an erased flag, both read-only.
 */
package com.lordeza.pioneer.podsync.footpath.autosync

class WrapCounterData(val wrapCount: Int, val isErased: Boolean)
