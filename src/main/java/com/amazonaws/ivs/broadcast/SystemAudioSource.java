/*
 * Captures the device's system audio playback and feeds it to the native audio pipeline as 48 kHz
 * stereo 32-bit float PCM. The constructor builds an AudioRecord limited to media, game and
 * unknown playback usages, reports that format to the native handle and starts a background
 * thread. The thread appends 20 ms chunks with a running timestamp until release clears the shared
 * running flag, and then the recorder and projection are let go.
 */
package com.amazonaws.ivs.broadcast;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.AudioRecord;
import android.util.Log;

import java.nio.ByteBuffer;

/**
 * An {@link SystemAudioSource} configures an audio recording source from the system audio playback.
 */
@SuppressWarnings({"UnusedDeclaration", "WeakerAccess"})
class SystemAudioSource extends com.amazonaws.ivs.broadcast.AudioSource {

    private final static int BufferCount = 3;
    private final static int ChannelCount = 2;
    private final static int SampleCount = 960;
    // Bytes per read: 960 frames times 2 channels times 4 bytes per float sample gives 7680.
    private final static int BufferSize = SampleCount * ChannelCount * 4;
    private final static int SampleRate = 48000;
    // Length of one chunk in microseconds: 960 * 1000000 / 48000 = 20000, so 20 ms.
    private final static long BufferTime = (SampleCount * 1000000L) / SampleRate;
    // Microsecond timestamp passed to appendBuffer; it grows by BufferTime on every loop pass,
    // failed reads included.
    private long pts = 0;
    private MediaProjection projection;
    private AudioRecord record;

    @Override
    void release() {
        // The loop sees the cleared flag only after its current blocking read returns, so the join
        // waits up to a second before the recorder it reads from is stopped and nulled.
        setRunning(false);
        try {
            if (recordThread.isAlive()) {
                recordThread.join(1000);
            }
        } catch (Exception ex) {
            Log.e("AmazonIVS", ex.toString());
        }
        if (record != null) {
            record.stop();
            record = null;
        }
        if (projection != null) {
            projection.release();
            projection = null;
        }
        super.release();
    }

    /**
     * Returns the {@link Device.Descriptor} associated with this source.
     */
    @Override
    public Device.Descriptor getDescriptor() {
        Device.Descriptor descriptor = super.getDescriptor();
        descriptor.type = Device.Descriptor.DeviceType.SYSTEM_AUDIO;
        descriptor.friendlyName = "System Audio Source";
        return descriptor;
    }

    SystemAudioSource(MediaProjection mediaProjection, String tag, long handle) {
        super(tag, handle);

        this.projection = mediaProjection.retain();
        AudioPlaybackCaptureConfiguration config = new AudioPlaybackCaptureConfiguration.Builder(mediaProjection.getProjection())
                .addMatchingUsage(AudioAttributes.USAGE_MEDIA)
                .addMatchingUsage(AudioAttributes.USAGE_GAME)
                .addMatchingUsage(AudioAttributes.USAGE_UNKNOWN)
                .build();

        this.record = new AudioRecord.Builder()
                .setAudioPlaybackCaptureConfig(config)
                .setBufferSizeInBytes(SystemAudioSource.BufferSize)
                .setAudioFormat(new AudioFormat.Builder()
                        .setEncoding(AudioFormat.ENCODING_PCM_FLOAT)
                        .setSampleRate(SystemAudioSource.SampleRate)
                        .setChannelMask(ChannelCount == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO)
                        .build())
                .build();

        setConfiguration(handle, SystemAudioSource.ChannelCount, SystemAudioSource.SampleRate, com.amazonaws.ivs.broadcast.AudioDevice.Format.FLOAT32.ordinal());
        startRecording();
    }

    private void startRecording() {
        this.record.startRecording();
        // The flag must be true before the thread starts, or its loop condition fails at once and
        // it exits without reading.
        setRunning(true);
        recordThread.start();
    }

    // Synchronized because release writes the flag on one thread while the recorder thread polls
    // it.
    private synchronized boolean isRunning() { return running; }
    private synchronized void setRunning(boolean running) {
        this.running = running;
    }
    private boolean running;
    private final Thread recordThread = new Thread(new Runnable() {
        @Override
        public void run() {
            ByteBuffer[] buffers = new ByteBuffer[BufferCount];
            for(int i = 0; i < BufferCount; ++i) {
                buffers[i] = ByteBuffer.allocateDirect(SystemAudioSource.BufferSize);
            }

            int i = 0;
            while(isRunning()) {
                int read = record.read(buffers[i], SystemAudioSource.BufferSize, AudioRecord.READ_BLOCKING);
                if (read > 0) {
                    appendBuffer(handle, buffers[i], read, pts);
                } else if (read == AudioRecord.ERROR_DEAD_OBJECT) {
                    Log.d("AmazonIVS", "AudioRecord object has completed");
                    break;
                } else {
                    Log.e("AmazonIVS", "Audio error " + read);
                }
                // Cycles through the three buffers, so each is reused only every third read.
                i = (i + 1) % BufferCount;
                pts += BufferTime;
            }
        }
    }, "AudioRecorder Thread");
}
