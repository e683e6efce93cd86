/*
 * Declares an empty marker interface, so implementing it adds no members.
 */
package com.lordeza.pioneer.room

interface DatabaseItem
