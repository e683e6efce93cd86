/*
 * Declares private OK and DISMISS aliases for the two button string resources.
 */
@file:JvmName("ErrorTypeKt")

package com.lordeza.pioneer.enums

import androidx.annotation.StringRes
import com.lordeza.pioneer.R

@StringRes
private const val OK = R.string.action_ok

@StringRes
private const val DISMISS = R.string.action_dismiss
