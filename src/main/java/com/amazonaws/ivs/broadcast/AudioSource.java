/*
 * AudioSource appends audio buffers from user-generated sources to a broadcast session, and it
 * also turns Android input devices into Device.Descriptor entries. Appended audio and gain go to
 * native code through the opaque handle, and configure keeps the descriptor in step with the
 * native format. The static part lists the input devices and reports device arrivals and removals.
 * Both paths go through getDescriptor, which keeps only inputs of known type and picks the format
 * nearest to 48 kHz stereo. onStats posts statistics on the Handler that getAudioDevices creates,
 * so nothing is posted until a device list has been built.
 */
package com.amazonaws.ivs.broadcast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The AudioSource is used to append audio buffers from user-generated sources to a broadcast session.
 * AudioSource inherits from {@link com.amazonaws.ivs.broadcast.AudioDevice}.
 *
 * Audio appended with {@link #appendBuffer} will be mixed into the active broadcast. User-supplied AudioSources
 * default to signed 16-bit stereo at 48kHz.
 */
@SuppressWarnings("all")
public class AudioSource extends AudioDevice {

  public void setGain(Float gain) {
    // Each public method first calls checkThread, so setCheckThread must run before any of them or
    // checkThread is still null.
    checkThread.op(false);
    setGain(handle, gain);
  }

  void configure(int channels, BroadcastConfiguration.AudioSampleRate sampleRate, Format audioFormat) {
    // Changes only the format of user sources; if the type is wrong or the channel count is
    // outside 1..2 it returns without any change and without an error.
    if (descriptor.type != Device.Descriptor.DeviceType.USER_AUDIO) {
      return;
    }

    if (channels > 2 || channels < 1) {
      return;
    }

    // The native configuration is applied first, and the descriptor then copies the same values so
    // that getDescriptor reports the active format.
    setConfiguration(handle, channels, sampleRate.value, audioFormat.ordinal());
    descriptor.channelCount = channels;
    descriptor.sampleRate = sampleRate.value;
    descriptor.audioFormat = audioFormat;
  }

  /**
   * Appends audio to a broadcast session.
   *
   * @param buffer      A non-null direct java.nio.ByteBuffer that contains audio samples.
   * @param len         Number of bytes to append; must not exceed the buffer capacity or MaxByteSize.
   * @param timestampMs The timestamp of this audio.
   * @return Result code, or -1 if the buffer is rejected.
   * @see AudioSource
   */
  public int appendBuffer(ByteBuffer buffer, long len, long timestampMs) {
    checkThread.op(false);
    // Each check returns -1 before native code is called: not a user source, a heap buffer (native
    // code needs a direct one), len larger than capacity, or len above MaxByteSize.
    if (descriptor.type != Device.Descriptor.DeviceType.USER_AUDIO) {
      return -1;
    }
    if (!buffer.isDirect()) {
      return -1;
    }
    if (buffer.capacity() < len) {
      return -1;
    }
    if (len > MaxByteSize) {
      return -1;
    }
    return appendBuffer(handle, buffer, len, timestampMs);
  }

  /**
   * Returns the {@link Device.Descriptor} of the audio input device.
   */
  public Device.Descriptor getDescriptor() {
    checkThread.op(true);
    return descriptor;
  }

  /**
   * Returns true if the device handle is in a valid state. Returns false if the device is invalid.
   */
  public boolean isValid() {
    checkThread.op(false);
    return valid;
  }

  /**
   * Returns the user-supplied tag of the audio input device.
   */
  @Override
  public String getTag() {
    checkThread.op(true);
    return tag;
  }

  @Override
  void release() {
    // Only the stats callback is dropped; the handle and valid are left as they are.
    statsCallback = null;
  }

  /**
   * Sets the callback that receives the AudioDevice's statistics when they are available.
   */
  @Override
  public void setStatsCallback(StatsCallback callback) {
    checkThread.op(false);
    statsCallback = callback;
  }

  void setCheckThread(TypedLambda<Boolean> checkThread) {
    this.checkThread = checkThread;
  }

  @Override
  void setHandsetRotation(float azimuth) {

  }

  @Override
  int open() {
    return 0;
  }

  // ---------------------------------------------------------------------------------------------------------------------------------
  // Device listener

  /**
   * Register to receive callbacks when devices are connected and disconnected.
   *
   * @param context  Context to query for devices.
   * @param callback Callback to receive events.
   * @return AudioDeviceCallback that can be passed ot {@link #unregisterDeviceListener}.
   */
  @SuppressLint("NewApi")
  static AudioDeviceCallback registerDeviceListener(Context context, Handler handler, DevicesChangedCallback callback) {
    // Each event is filtered through getDescriptor, so outputs and unsupported types are dropped,
    // and the callback fires only when at least one usable descriptor is left.
    AudioDeviceCallback cb =
        new AudioDeviceCallback() {
          @Override
          public void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
            super.onAudioDevicesAdded(addedDevices);
            ArrayList<Device.Descriptor> devices = new ArrayList<>();
            for (AudioDeviceInfo info : addedDevices) {
              Device.Descriptor d = getDescriptor(info);
              if (d != null) {
                devices.add(d);
              }
            }
            if (devices.size() > 0) {
              callback.devicesAdded(devices.toArray(new Device.Descriptor[0]));
            }
          }

          @Override
          public void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
            super.onAudioDevicesRemoved(removedDevices);
            ArrayList<Device.Descriptor> devices = new ArrayList<>();
            for (AudioDeviceInfo info : removedDevices) {
              Device.Descriptor d = getDescriptor(info);
              if (d != null) {
                devices.add(d);
              }
            }
            if (devices.size() > 0) {
              callback.devicesRemoved(devices.toArray(new Device.Descriptor[0]));
            }
          }
        };
    // The events arrive on the given Handler; the returned object is the key that
    // unregisterDeviceListener needs.
    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    audioManager.registerAudioDeviceCallback(cb, handler);
    return cb;
  }

  /**
   * Stop receiving callbacks when devices are connected and disconnected.
   *
   * @param context  Context to query for devices.
   * @param callback Callback returned by {@link #registerDeviceListener}/
   */
  @SuppressLint("NewApi")
  static void unregisterDeviceListener(Context context, AudioDeviceCallback callback) {
    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    audioManager.unregisterAudioDeviceCallback(callback);
  }

  // ---------------------------------------------------------------------------------------------------------------------------------
  // Internals

  static int userDeviceIndex = 0;
  protected Device.Descriptor descriptor;
  protected long handle;
  protected boolean valid;
  protected AudioDevice.StatsCallback statsCallback;
  protected String tag;
  protected TypedLambda<Boolean> checkThread;
  /**
   * Upper limit in bytes for one appendBuffer call.
   */
  private static final long MaxByteSize = 5760000L;

  /**
   * Wraps a descriptor the caller has already built, for example one from device enumeration.
   */
  AudioSource(Device.Descriptor descriptor, String tag, long handle) {
    this.descriptor = descriptor;
    this.handle = handle;
    this.valid = true;
    this.tag = tag;
  }

  AudioSource(String tag, long handle) {
    this.handle = handle;

    Device.Descriptor descriptor = new Device.Descriptor();
    // The counter is read and then incremented, so the first source gets id "999" and urn
    // "audio-input:999", and the next gets "1000".
    descriptor.deviceId = Integer.toString(userDeviceIndex++ + 999);
    descriptor.urn = "audio-input:" + descriptor.deviceId;
    descriptor.type = Device.Descriptor.DeviceType.USER_AUDIO;
    descriptor.position = Device.Descriptor.Position.UNKNOWN;
    descriptor.streams = new Device.Descriptor.StreamType[]{Device.Descriptor.StreamType.PCM};
    descriptor.sampleRate = BroadcastConfiguration.AudioSampleRate.RATE_48000.value;
    descriptor.channelCount = 2;
    descriptor.audioFormat = Format.INT16;
    descriptor.isDefault = false;
    descriptor.friendlyName = "User-supplied audio";
    this.descriptor = descriptor;
    this.valid = true;

    this.tag = tag;
  }

  @SuppressLint("NewApi")
  private static Device.Descriptor[] getAudioDevices(Context context) {
    ArrayList<Device.Descriptor> devices = new ArrayList<Device.Descriptor>();

    // The Handler is created lazily here on the main looper; onStats posts nothing until this has
    // run.
    if (handler == null) {
      handler = new Handler(context.getMainLooper());
    }

    // The default system microphone is always listed.
    Device.Descriptor d = new Device.Descriptor();
    d.deviceId = Integer.toString(-1);
    d.urn = "microphone:" + d.deviceId;
    d.type = Device.Descriptor.DeviceType.MICROPHONE;
    d.position = Device.Descriptor.Position.UNKNOWN;
    d.sampleRate = BroadcastConfiguration.AudioSampleRate.RATE_48000.value;
    d.channelCount = 2;
    d.audioFormat = Format.INT16;
    d.streams = new Device.Descriptor.StreamType[]{Device.Descriptor.StreamType.PCM};
    d.isDefault = true;
    d.friendlyName = "System Primary Mic Device";
    devices.add(d);

    // Below API 26 only the default microphone entry is returned, with id "-1" and urn
    // "microphone:-1".
    if (Build.VERSION.SDK_INT < 26) {
      return devices.toArray(new Device.Descriptor[0]);
    }

    AudioManager audioManager = (AudioManager) context.getSystemService(Context
        .AUDIO_SERVICE);
    AudioDeviceInfo[] allDevices = audioManager.getDevices(AudioManager
        .GET_DEVICES_INPUTS);
    for (AudioDeviceInfo info : allDevices) {
      d = getDescriptor(info);
      if (d != null) {
        devices.add(d);
      }
    }

    return devices.toArray(new Device.Descriptor[0]);
  }

  /**
   * On a tie, distA < distB is false, so b, the later value, is kept.
   */
  private static int closer(int a, int b, int wanted) {
    int distA = Math.abs(a - wanted);
    int distB = Math.abs(b - wanted);
    return distA < distB ? a : b;
  }

  private static Device.Descriptor getDescriptor(AudioDeviceInfo d) {
    int[] sampleRates = d.getSampleRates();
    int[] channelCounts = d.getChannelCounts();
    int[] encodings = d.getEncodings();

    boolean input = d.isSource();

    // Bluetooth SCO inputs are fixed at 8000 Hz mono, whatever the device reports.
    boolean isBluetooth = d.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO && input;
    if (isBluetooth) {
      Log.d("AmazonIVS", "Bluetooth device: " + d.getId());

      sampleRates = new int[]{8000};
      channelCounts = new int[]{1};
    }

    // Empty capability arrays get defaults here, so the reduces below never return their 0
    // identity.
    if (sampleRates.length == 0) {
      sampleRates = new int[]{BroadcastConfiguration.AudioSampleRate.RATE_48000.value};
    }

    if (channelCounts.length == 0) {
      channelCounts = new int[]{2};
    }

    if (encodings.length == 0) {
      encodings = new int[]{AudioFormat.ENCODING_PCM_16BIT};
    }

    // Outputs are rejected only after the defaults are filled; they never reach the descriptor.
    if (!input) {
      return null;
    }

    Device.Descriptor descriptor = new Device.Descriptor();
    descriptor.deviceId = Integer.toString(d.getId());
    descriptor.urn = "microphone:" + descriptor.deviceId;
    // The reduce starts from 0 and keeps the value nearest the target. For {44100, 48000}:
    // closer(0, 44100) gives 44100, then closer(44100, 48000) gives 48000. For channels {1, 2} the
    // result is 2.
    descriptor.sampleRate = Arrays.stream(sampleRates).reduce(0, (a, b) -> closer(a, b, 48000));
    descriptor.channelCount = Arrays.stream(channelCounts).reduce(0, (a, b) -> closer(a, b, 2));
    // FLOAT32 is chosen if any reported encoding is PCM float, even when 16-bit is also listed.
    boolean usesFloat = Arrays.stream(encodings).anyMatch(e -> e == AudioFormat.ENCODING_PCM_FLOAT);
    descriptor.audioFormat = usesFloat ? Format.FLOAT32 : Format.INT16;

    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
      // On API 28 and later the address is added, so devices of the same id but different
      // addresses get different URNs.
      descriptor.urn = descriptor.urn + ":" + d.getAddress();
    }

    Device.Descriptor.Position position;
    switch (d.getType()) {
      case AudioDeviceInfo.TYPE_BUILTIN_MIC:
        position = Device.Descriptor.Position.FRONT;
        break;
      case AudioDeviceInfo.TYPE_USB_HEADSET:
      case AudioDeviceInfo.TYPE_USB_DEVICE:
      case AudioDeviceInfo.TYPE_USB_ACCESSORY:
        position = Device.Descriptor.Position.USB;
        break;
      case AudioDeviceInfo.TYPE_BLUETOOTH_A2DP:
      case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
        position = Device.Descriptor.Position.BLUETOOTH;
        break;
      case AudioDeviceInfo.TYPE_WIRED_HEADSET:
      case AudioDeviceInfo.TYPE_AUX_LINE:
        position = Device.Descriptor.Position.AUX;
        break;
      // Any other device type, for example telephony or remote submix, yields null and is left out
      // of every list.
      default: return null;
    }

    descriptor.type = Device.Descriptor.DeviceType.MICROPHONE;
    descriptor.position = position;
    descriptor.streams = new Device.Descriptor.StreamType[]{Device.Descriptor.StreamType.PCM};
    descriptor.isDefault = false;

    int type = d.getType();
    descriptor.friendlyName = "Microphone " + position.toString() + " " + d.getProductName();
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
      descriptor.friendlyName = descriptor.friendlyName + " " + d.getAddress();
    }

    return descriptor;
  }
  static private Handler handler;
  private void onStats(float signalLevelDb, float clipMetric) {
    // The field is read once into a local, so the posted lambda keeps that callback even if
    // release() clears the field later.
    AudioDevice.StatsCallback callback = statsCallback;
    if (callback != null && handler != null) {
      handler.post(() -> callback.op(signalLevelDb, clipMetric));
    }
  }

  protected native int appendBuffer(long handle, ByteBuffer buffer, long len, long timestampMs);

  protected native void setGain(long handle, float gain);

  protected native void setConfiguration(long handle, int channels, int sampleRate, int audioFormat);
}
