/*
 * Holds the meta info bytes, the version bytes and whether the wrap count can be read.
 */
package com.lordeza.pioneer.podsync.footpath.autosync

class MetaInfoBlock(
        val metaInfo: Array<Byte>,
        val version: List<Byte?>,
        val canReadWrapCount: Boolean
)
