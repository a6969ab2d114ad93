// Stand-in for the Stringee SDK's AudioStatsListener (not served): receives the byte counters asked for with StringeeCall.getStats.
package com.stringee;

public interface AudioStatsListener {
    void onAudioStats(StringeeStream.StringeeAudioStats stats);
}
