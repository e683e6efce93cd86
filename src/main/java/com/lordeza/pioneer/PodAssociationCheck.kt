/*
 * Names two kinds of pod association check: duo association or single mode.
 */
package com.lordeza.pioneer

enum class PodAssociationCheck { DUO_ASSOCIATION, SINGLE_MODE }
