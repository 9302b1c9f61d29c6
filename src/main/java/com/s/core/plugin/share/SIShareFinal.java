package com.s.core.plugin.share;

/**
 * Marks the share-side modules (SpadeSDKShare, and SpadeSDKTrack, which declares it too). It has
 * no methods of its own, since the modules that carry it have different APIs.
 */
public interface SIShareFinal {
}
