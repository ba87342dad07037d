/*
 * Supplies ready-made BroadcastConfiguration values, plus helpers that pick descriptors from
 * Device.listAvailableDevices. The configuration presets are static finals built once when the
 * class loads, from lambdas that adjust a mutable configuration. The gaming presets add a two-slot
 * mixer layout that depends on the video size set just before it. Each device helper scans the
 * full listing and keeps the first matching entries in listing order.
 */
package com.amazonaws.ivs.broadcast;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.ArrayList;

/**
 * Provides convenience accessors for commonly used configurations
 */
public abstract class Presets {
    public static final class Configuration {
        /**
         * The unmodified default configuration; the landscape variant below is derived from it.
         */
        public static final BroadcastConfiguration STANDARD_PORTRAIT = new BroadcastConfiguration();
        public static final BroadcastConfiguration STANDARD_LANDSCAPE = STANDARD_PORTRAIT.changing(mut -> {
                // Swaps the default width and height, so landscape is the portrait size turned
                // sideways.
                mut.video.setSize((int) mut.video.getSize().y, (int) mut.video.getSize().x);
                return mut;
        });

        public static final BroadcastConfiguration BASIC_LANDSCAPE = BroadcastConfiguration.with(mut -> {
            // Initial bitrate 1,200,000 and maximum 1,500,000, with B-frames off, at 852x480.
            mut.video.setInitialBitrate(1_200_000);
            mut.video.setMaxBitrate(1_500_000);
            mut.video.setUseBFrames(false);
            mut.video.setSize(new BroadcastConfiguration.Vec2(852, 480));
            return mut;
        });

        public static final BroadcastConfiguration BASIC_PORTRAIT = BroadcastConfiguration.with(mut -> {
            mut.video.setInitialBitrate(1_200_000);
            mut.video.setMaxBitrate(1_500_000);
            mut.video.setUseBFrames(false);
            // The same as BASIC_LANDSCAPE except that width and height are swapped.
            mut.video.setSize(new BroadcastConfiguration.Vec2(480, 852));
            return mut;
        });

        public static final BroadcastConfiguration GAMING_LANDSCAPE = BroadcastConfiguration.with(mut -> {
            mut.video.setInitialBitrate(2_100_000);
            mut.video.setMaxBitrate(6_000_000);
            mut.video.setMinBitrate(900_000);
            // The size must be set before the slots array below, since both slots read
            // mut.video.getSize() when they are built.
            mut.video.setSize(new BroadcastConfiguration.Vec2(1280, 720));
            mut.video.setTargetFramerate(30);
            mut.audio.setBitrate(128_000);
            mut.mixer.slots = new BroadcastConfiguration.Mixer.Slot[] {
                BroadcastConfiguration.Mixer.Slot.with(m -> {
                    // A full-frame slot that prefers screen video and system audio.
                    m.setSize(mut.video.getSize());
                    m.setAspect(BroadcastConfiguration.AspectMode.FILL);
                    m.setName("game");
                    m.setPreferredAudioInput(Device.Descriptor.DeviceType.SYSTEM_AUDIO);
                    m.setPreferredVideoInput(Device.Descriptor.DeviceType.SCREEN);
                    return m;
                }),

                BroadcastConfiguration.Mixer.Slot.with(m -> {
                    m.setSize(new BroadcastConfiguration.Vec2(200.0f, 150.0f));
                    // A 200x150 camera inset placed relative to the video size: for 1280x720 the
                    // position is (980, 520), so it ends at x 1180 and y 670. It alone sets zIndex
                    // 10.
                    m.setPosition(new BroadcastConfiguration.Vec2(mut.video.getSize().x - 300.0f, mut.video.getSize().y - 200.0f));
                    m.setAspect(BroadcastConfiguration.AspectMode.FILL);
                    m.setPreferredAudioInput(Device.Descriptor.DeviceType.MICROPHONE);
                    m.setPreferredVideoInput(Device.Descriptor.DeviceType.CAMERA);
                    m.setzIndex(10);
                    m.setName("camera");
                    return m;
                })
            };

            return mut;
        });

        public static final BroadcastConfiguration GAMING_PORTRAIT = BroadcastConfiguration.with(mut -> {
            mut.video.setInitialBitrate(2_100_000);
            mut.video.setMaxBitrate(6_000_000);
            mut.video.setMinBitrate(900_000);
            // A portrait version of GAMING_LANDSCAPE with width and height swapped; the slot
            // layout is otherwise identical.
            mut.video.setSize(new BroadcastConfiguration.Vec2(720, 1280));
            mut.video.setTargetFramerate(30);
            mut.audio.setBitrate(128_000);
            mut.mixer.slots = new BroadcastConfiguration.Mixer.Slot[] {
                    BroadcastConfiguration.Mixer.Slot.with(m -> {
                        m.setSize(mut.video.getSize());
                        m.setAspect(BroadcastConfiguration.AspectMode.FILL);
                        m.setName("game");
                        m.setPreferredAudioInput(Device.Descriptor.DeviceType.SYSTEM_AUDIO);
                        m.setPreferredVideoInput(Device.Descriptor.DeviceType.SCREEN);
                        return m;
                    }),

                    BroadcastConfiguration.Mixer.Slot.with(m -> {
                        m.setSize(new BroadcastConfiguration.Vec2(200.0f, 150.0f));
                        // With 720x1280 the inset lands at (420, 1080) and spans to (620, 1230).
                        m.setPosition(new BroadcastConfiguration.Vec2(mut.video.getSize().x - 300.0f, mut.video.getSize().y - 200.0f));
                        m.setAspect(BroadcastConfiguration.AspectMode.FILL);
                        m.setPreferredAudioInput(Device.Descriptor.DeviceType.MICROPHONE);
                        m.setPreferredVideoInput(Device.Descriptor.DeviceType.CAMERA);
                        m.setzIndex(10);
                        m.setName("camera");
                        return m;
                    })
            };

            return mut;
        });
    }

    public static final class Devices {
        @NonNull
        public static Device.Descriptor[] FRONT_CAMERA(@NonNull Context c) {
            ArrayList<Device.Descriptor> d = new ArrayList<>();
            // Lists devices afresh on each call.
            Device.Descriptor[] tempDevices = Device.listAvailableDevices(c);
            boolean cameraSet = false;
            boolean micSet = false;
            for (Device.Descriptor desc : tempDevices) {
                // Matches on position alone, so the first descriptor of any type marked FRONT is
                // taken; cameraSet stops any later ones.
                if (desc.position == Device.Descriptor.Position.FRONT && !cameraSet) {
                    cameraSet = true;
                    d.add(desc);
                }

                // Independently, the first default microphone is added, so the result has zero,
                // one or two entries in listing order.
                if (desc.type == Device.Descriptor.DeviceType.MICROPHONE &&
                    desc.isDefault && !micSet) {
                    micSet = true;
                    d.add(desc);
                }
            }

            return d.toArray(new Device.Descriptor[0]);
        }

        @NonNull
        public static Device.Descriptor[] BACK_CAMERA(@NonNull Context c) {
            ArrayList<Device.Descriptor> d = new ArrayList<>();
            Device.Descriptor[] tempDevices = Device.listAvailableDevices(c);
            boolean cameraSet = false;
            boolean micSet = false;
            for (Device.Descriptor desc : tempDevices) {
                // The same selection as FRONT_CAMERA, with BACK as the position.
                if (desc.position == Device.Descriptor.Position.BACK && !cameraSet) {
                    cameraSet = true;
                    d.add(desc);
                }

                if (desc.type == Device.Descriptor.DeviceType.MICROPHONE &&
                        desc.isDefault && !micSet) {
                    micSet = true;
                    d.add(desc);
                }
            }

            return d.toArray(new Device.Descriptor[0]);
        }

        @NonNull
        public static Device.Descriptor[] MICROPHONE(@NonNull Context c) {
            Device.Descriptor[] descs = Device.listAvailableDevices(c);
            for (Device.Descriptor desc : descs) {
                // Returns at the first default microphone, or an empty array when none is marked
                // default.
                if (desc.type == Device.Descriptor.DeviceType.MICROPHONE &&
                    desc.isDefault) {
                    return new Device.Descriptor[] { desc };
                }
            }

            return new Device.Descriptor[0];
        }
    }
}
