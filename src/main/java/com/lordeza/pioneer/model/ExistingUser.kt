/*
 * Abstract branch of NewOrExistingUser for existing users; it adds no members of its own.
 */
package com.lordeza.pioneer.model

abstract class ExistingUser : NewOrExistingUser()
