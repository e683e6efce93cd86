/*
 * Empty abstract base class; NewUser extends it.
 */
package com.lordeza.pioneer.model

abstract class NewOrExistingUser()
