package com.amazonaws.ivs.broadcast;

import androidx.annotation.Nullable;

import java.util.HashMap;

/**
 * A set of functions that correspond to slot data in BroadcastConfiguration
 */
@SuppressWarnings("UnusedReturnValue")
public class Mixer {
    private long sessionHandle;
    private TypedLambda<Boolean> checkThread;
    private long transactionId;
    private HashMap<Long, Runnable> completion;

    /**
     * Bind a device to a slot.
     * @param device The device to bind
     * @param slotName The slot to bind the device to.
     */
    public void bind(Device device, String slotName) {
        // An invalid slot name is ignored silently, with no error.
        if (!BroadcastConfiguration.validateSlotName(slotName)) {
            return;
        }

        // Binding, like transition, passes true to checkThread, unlike the query methods. The
        // device type goes across as its ordinal.
        checkThread.op(true);
        bind(sessionHandle, device.getTag(), device.getDescriptor().type.ordinal(), slotName);
    }

    /**
     * Get the slot that a device is currently bound to.
     * @param device The device
     * @return The slot bound to the Device.
     */
    public String getDeviceBinding(Device device) {
        checkThread.op(false);
        return getDeviceBinding(sessionHandle, device.getTag());
    }

    /**
     * Get the list of currently bound devices for a slot.
     * @param slotName The name of the slot
     * @return The devices bound to the slot, or an empty array
     */
    private String[] getSlotBindings(String slotName) {
        // Both an invalid name and a null result from native code become an empty array.
        if (!BroadcastConfiguration.validateSlotName(slotName)) {
            return new String[0];
        }

        checkThread.op(false);
        String[] ret = getSlotBinding(sessionHandle, slotName);
        if (ret == null) {
            return new String[0];
        } else {
            return ret;
        }
    }

    /**
     * Instructs the mixer to transition a slot to the specified configuration state
     * @param slotName The name of the slot to transition.
     * @param definition The new layout specifier for the slot
     * @param duration The duration for the transition to animate
     * @param completion A runnable that will be called when the transition is completed. This
     *                   parameter is nullable, if no callback is needed.
     **/
    public void transition(String slotName, BroadcastConfiguration.Mixer.Slot definition, double duration, @Nullable Runnable completion) {
        if (!BroadcastConfiguration.validateSlotName(slotName)) {
            return;
        }

        if (completion != null) {
            // The callback is stored under the current id before the id is incremented below. The
            // map is never cleared on failure, so callbacks for transitions that never complete
            // stay in it.
            this.completion.put(transactionId, completion);
        }

        checkThread.op(true);
        // transactionId is post-incremented: the first transition gets 0, the next 1, and so on.
        transition(sessionHandle, slotName, definition, duration, transactionId++);
    }

    /**
     * Adds a slot to the mixer.
     * @param slot The slot to add.
     * @return Whether or not the slot was added.
     */
    public boolean addSlot(BroadcastConfiguration.Mixer.Slot slot) {
        checkThread.op(false);
        return addSlot(sessionHandle, slot);
    }

    public boolean removeSlot(String slotName) {
        if (!BroadcastConfiguration.validateSlotName(slotName)) {
            return false;
        }

        checkThread.op(false);
        return removeSlot(sessionHandle, slotName);
    }

    Mixer(long handle, TypedLambda<Boolean> c) {
        sessionHandle = handle;
        checkThread = c;
        transactionId = 0;
        completion = new HashMap<>();
    }

    /**
     * Called with the transaction id when a transition completes. The callback runs once and is
     * then removed; unknown ids are ignored.
     */
    private void onComplete(long id) {
        Runnable r = completion.get(id);
        if (r != null) {
            r.run();
            completion.remove(id);
        }
    }

    private native void bind(long sessionHandle, String deviceUrn, int deviceType, String slotName);
    private native String getDeviceBinding(long sessionHandle, String deviceUrn);
    private native void transition(long sessionHandle, String slotName, BroadcastConfiguration.Mixer.Slot definition, double duration, long transaction);
    private native boolean addSlot(long sessionHandle, BroadcastConfiguration.Mixer.Slot slot);
    private native boolean removeSlot(long sessionHandle, String name);
    private native String[] getSlotBinding(long sessionHandle, String slotName);
}
