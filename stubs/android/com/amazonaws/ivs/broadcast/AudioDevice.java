/*
 * Stand-in for part of the IVS broadcast SDK (com.amazonaws:ivs-broadcast), which no registry here
 * serves: the Java types that the first commit's com.amazonaws.ivs.broadcast classes call but do
 * not hold, written from those callers.
 * A device that delivers audio samples.
 */
package com.amazonaws.ivs.broadcast;

public abstract class AudioDevice extends Device {
    public enum Format {
        INT16,
        FLOAT32
    }

    public interface StatsCallback {
        void op(float signalLevelDb, float clipMetric);
    }

    public abstract void setStatsCallback(StatsCallback callback);

    abstract void configure(int channels, BroadcastConfiguration.AudioSampleRate sampleRate, Format audioFormat);
}
