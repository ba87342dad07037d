/*
 * Stand-in for part of the IVS broadcast SDK (com.amazonaws:ivs-broadcast), which no registry here
 * serves: the Java types that the first commit's com.amazonaws.ivs.broadcast classes call but do
 * not hold, written from those callers.
 * A device that delivers images, with a view that previews them.
 */
package com.amazonaws.ivs.broadcast;

public abstract class ImageDevice extends Device {
    public abstract ImagePreviewView getPreviewView();

    public abstract ImagePreviewView getPreviewView(BroadcastConfiguration.AspectMode mode);
}
