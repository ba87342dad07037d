/*
 * Stand-in for part of the IVS broadcast SDK (com.amazonaws:ivs-broadcast), which no registry here
 * serves: the Java types that the first commit's com.amazonaws.ivs.broadcast classes call but do
 * not hold, written from those callers.
 * Told when cameras or microphones appear or go away.
 */
package com.amazonaws.ivs.broadcast;

interface DevicesChangedCallback {
    void devicesAdded(Device.Descriptor[] descriptors);

    void devicesRemoved(Device.Descriptor[] descriptors);
}
