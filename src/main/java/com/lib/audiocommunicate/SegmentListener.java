/*
 * Hooks PlaybackThread calls around each segment: at its start, after the lead, and after the
 * data.
 */
package com.lib.audiocommunicate;

public interface SegmentListener {
   
    void onSegmentStart(ToneSegment segment);

    
    void onLeadPlayed(ToneSegment segment);

    
    void onSegmentEnd(ToneSegment segment);
}
