/*
 * Bluetooth tracks one Bluetooth SCO audio connection through static state shared by every caller.
 * It connects only after startBluetoothSco has set the user flag. establishScoConnection records
 * the target device, registers a receiver that follows SCO state broadcasts, and starts SCO.
 * teardownScoConnection clears the device, unregisters the receiver and stops SCO, and the
 * device-event hooks call it only for the current device.
 */
package com.amazonaws.ivs.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.util.Log;

public class Bluetooth {
  private enum State {
    DISCONNECTED,
    CONNECTING,
    CONNECTED
  }

  /**
   * Only routing and the flag are set here; no connection starts until a device is discovered or
   * activated.
   */
  public static void startBluetoothSco(Context context) {
    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    audioManager.setBluetoothScoOn(true);
    userRequestedScoOn = true;
  }

  public static void stopBluetoothSco(Context context) {
    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    // Teardown runs while the flag is still set, and clearing the flag then blocks later device
    // events from reconnecting.
    teardownScoConnection(context);
    audioManager.setBluetoothScoOn(false);
    userRequestedScoOn = false;
  }

  /**
   * state, currentDeviceId and receiver describe at most one connection at a time.
   */
  private static State state = State.DISCONNECTED;
  private static boolean userRequestedScoOn = false;
  private static String currentDeviceId = null;


  static void onNewBluetoothDeviceDiscovered(Context context, Device.Descriptor descriptor) {
    establishScoConnection(context, descriptor.deviceId);
  }

  static void onBluetoothDeviceDisconnected(Context context, Device.Descriptor descriptor) {
    // A disconnect of any device other than the current one is ignored.
    if (descriptor.deviceId.equals(currentDeviceId)) {
      teardownScoConnection(context);
    }
  }

  static void onBluetoothDeviceActivated(Context context, Device deviceToActivate) {
    establishScoConnection(context, deviceToActivate.getDescriptor().deviceId);
  }

  static void establishScoConnection(Context context, String deviceId) {
    if (!userRequestedScoOn) {
      return;
    }

    // If we already have a connection with the correct device, no-op.
    if (deviceId.equals(currentDeviceId) && (state == State.CONNECTED || state == State.CONNECTING)) {
       return;
    }
    // If we have SCO on with the wrong device, turn it off.
    if (currentDeviceId != null) {
      teardownScoConnection(context);
    }

    // The device and CONNECTING are set before the receiver exists, so teardown can find this
    // attempt even if registration fails.
    currentDeviceId = deviceId;
    state = State.CONNECTING;
    AudioManager audioManager = null;
    try {
      receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          // A missing extra gives -1, which matches no case, so state is left unchanged.
          int scoState = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
          Log.i("AmazonIVS", "Bluetooth audio SCO changed to " + scoState);
          switch (scoState) {
            case AudioManager.SCO_AUDIO_STATE_CONNECTING:
              state = State.CONNECTING;
              break;
            case AudioManager.SCO_AUDIO_STATE_CONNECTED:
              state = State.CONNECTED;
              break;
            case AudioManager.SCO_AUDIO_STATE_DISCONNECTED:
              state = State.DISCONNECTED;
              break;
            case AudioManager.SCO_AUDIO_STATE_ERROR:
              // An SCO error tears down the whole connection, and that also unregisters this
              // receiver.
              teardownScoConnection(context);
              break;
          }
        }
      };

      audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

      IntentFilter filter = new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
      context.registerReceiver(receiver, filter);

      Log.w("AmazonIVS", "Attempting to establish bluetooth connection with " + currentDeviceId);
      audioManager.startBluetoothSco();
    } catch (Exception e) {
      Log.w("AmazonIVS", "Could not establish bluetooth connection with " + currentDeviceId + ": " + e.toString());
      // After a failure the state is DISCONNECTED, so a later teardown skips the unregister and
      // stop steps.
      state = State.DISCONNECTED;
    }
  }

  private static BroadcastReceiver receiver;

  static void teardownScoConnection(Context context) {
    // Does nothing when there is no device or the state is already DISCONNECTED, so repeated calls
    // are harmless.
    if (currentDeviceId != null && state != State.DISCONNECTED) {
      String existingDeviceId = currentDeviceId;

      // Clear the current device first so teardown runs only once.
      currentDeviceId = null;
      state = State.DISCONNECTED;

      // Optionally unregister and teardown a receiver.
      if (receiver != null) {
        context.unregisterReceiver(receiver);
        receiver = null;
      }

      AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
      Log.w("AmazonIVS", "Tearing down bluetooth connection with " + existingDeviceId);
      audioManager.stopBluetoothSco();
    }
  }

}
