/*
 * Holds the settings for a broadcast session as nested mutable groups: video encoding, audio
 * encoding, mixer slots and a log level. Fields start at fixed defaults, and the public setters
 * check ranges and throw IllegalArgumentException before storing anything. The package-private
 * copy constructors chain together, so BroadcastConfiguration(o) builds new Audio, Video and Mixer
 * objects, a new Slot for each slot, and new Vec2/Vec4 values. The top-level changing hands op a
 * copy, while Mixer.changing and Slot.changing hand op the receiver itself. Slot's size and aspect
 * setters also clear the matching canvas flags.
 */
package com.amazonaws.ivs.broadcast;

public class BroadcastConfiguration {

    /**
     * Private with a single value, so outside code cannot choose a codec; Video.codec starts as
     * AVC and has only private accessors.
     */
    private enum VideoCodec {
        AVC
    }

    private enum AudioCodec {
        AAC
    }

    /**
     * Each constant holds its rate in Hz in value, e.g. RATE_44100.value is 44100; the field has
     * no modifier, so classes in this package can read it.
     */
    public enum AudioSampleRate {
        RATE_8000(8000),
        RATE_16000(16000),
        RATE_22050(22050),
        RATE_24000(24000),
        RATE_44100(44100),
        RATE_48000(48000),
        RATE_88200(88200),
        RATE_96000(96000);

        final int value;

        AudioSampleRate(int value) {
            this.value = value;
        }
    }

    /**
     * value gives each mode a fixed integer from 0 to 2, set apart from ordinal(); it is private
     * and has no getter here.
     */
    public enum AspectMode {
        NONE(0),
        FIT(1),
        FILL(2);

        private int value;

        AspectMode(int value) {
            this.value = value;
        }
    }

    public enum LogLevel {
        DEBUG,
        INFO,
        WARNING,
        ERROR
    }

    /**
     * Public mutable fields; the copy constructor lets copied configurations own their own size
     * and position instances.
     */
    public static class Vec2
    {
        public float x;
        public float y;

        public Vec2(float x, float y) {
            this.x = x;
            this.y = y;
        }

        Vec2(Vec2 o) {
            this.x = o.x; this.y = o.y;
        }

        private float[] asArray() { return new float[] { x, y }; }
    }

    /**
     * In this file it holds a slot's fill colour, where setFillColor requires each component to
     * lie in 0 to 1.
     */
    public static class Vec4
    {
        public float x, y, z, w;

        public Vec4(float x, float y, float z, float w) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.w = w;
        }

        Vec4(Vec4 o) {
            this.x = o.x; this.y = o.y; this.z = o.z; this.w = o.w;
        }

        /**
         * Slot.setFillColor uses this to check the components in the order x, y, z, w; private
         * members of nested classes can be reached anywhere in the enclosing class.
         */
        private float[] asArray() { return new float[] { x, y, z, w }; }
    }

    public static class Video {
        /**
         * Shared inclusive bounds for the three bitrate setters: 100000 to 8500000.
         */
        private static final int MIN_BITRATE = 100000; //   100kb
        private static final int MAX_BITRATE = 8500000; //   8.5mb
        Video() {}
        /**
         * Copies each instance field, giving size a new Vec2 so the copy and the source do not
         * share it.
         */
        Video(Video o) {
            codec = o.codec; defaultAspectMode = o.defaultAspectMode; initialBitrate = o.initialBitrate;
            keyframeInterval = o.keyframeInterval; maxBitrate = o.maxBitrate; minBitrate = o.minBitrate;
            size = new Vec2(o.size); targetFramerate = o.targetFramerate; useAutoBitrate = o.useAutoBitrate;
            useBFrames = o.useBFrames;
        }
        private VideoCodec codec = VideoCodec.AVC;

        /**
         * Defaults to FIT, and only private accessors exist, so outside code cannot change it.
         */
        private AspectMode defaultAspectMode = AspectMode.FIT;
        private AspectMode getDefaultAspectMode() { return defaultAspectMode; }
        private void setDefaultAspectMode(AspectMode aspectMode) { this.defaultAspectMode = aspectMode; }

        /**
         * The defaults lie inside the setter bounds: 2100000 initial, 300000 min and 6000000 max.
         */
        private int initialBitrate = 2100000;
        public int getInitialBitrate() { return initialBitrate; }
        /**
         * Each bitrate setter checks its value alone against the fixed bounds and does not compare
         * it with the other two; 100000 and 8500000 pass, while 99999 throws.
         */
        public void setInitialBitrate(int bitrate) {
            if (bitrate < MIN_BITRATE || bitrate > MAX_BITRATE) {
                throw new IllegalArgumentException("initialBitrate must be between " + MIN_BITRATE + " and " + MAX_BITRATE);
            }

            this.initialBitrate = bitrate;
        }

        private int maxBitrate = 6000000;
        public int getMaxBitrate() { return maxBitrate; }
        public void setMaxBitrate(int bitrate) {
            if (bitrate < MIN_BITRATE || bitrate > MAX_BITRATE) {
                throw new IllegalArgumentException("maxBitrate must be between " + MIN_BITRATE + " and " + MAX_BITRATE);
            }
            this.maxBitrate = bitrate;
        }

        private int minBitrate = 300000;
        public int getMinBitrate() { return minBitrate; }
        public void setMinBitrate(int bitrate) {
            if (bitrate < MIN_BITRATE || bitrate > MAX_BITRATE) {
                throw new IllegalArgumentException("minBitrate must be between " + MIN_BITRATE + " and " + MAX_BITRATE);
            }
            this.minBitrate = bitrate;
        }

        private int targetFramerate = 30;
        public int getTargetFramerate() { return targetFramerate; }
        /**
         * Inclusive bounds: 10 and 60 pass, while 9 and 61 throw.
         */
        public void setTargetFramerate(int framerate) {
            int MIN_FRAMERATE = 10;
            int MAX_FRAMERATE = 60;
            if (framerate < MIN_FRAMERATE || framerate > MAX_FRAMERATE) {
                throw new IllegalArgumentException("targetFramerate must be between " + MIN_FRAMERATE + " and " + MAX_FRAMERATE);
            }
            this.targetFramerate = framerate;
        }

        private float keyframeInterval = 2;
        public float getKeyframeInterval() { return keyframeInterval; }
        /**
         * The int lower bound is widened to float, so the accepted range is 1.0 to 5.1 inclusive;
         * 5.0 passes and 5.2 throws.
         */
        public void setKeyframeInterval(float keyframeInterval) {
            int MIN_KEYFRAME_INT = 1;
            float MAX_KEYFRAME_INT = 5.1f;
            if (keyframeInterval < MIN_KEYFRAME_INT || keyframeInterval > MAX_KEYFRAME_INT) {
                throw new IllegalArgumentException("keyframeInterval must be between " + MIN_KEYFRAME_INT + " and " + MAX_KEYFRAME_INT);
            }
            this.keyframeInterval = keyframeInterval;
        }

        private Vec2 size = new Vec2(720, 1280);
        /**
         * Returns the stored instance, so writing to its x or y skips the checks in setSize.
         */
        public Vec2 getSize() { return size; }
        public void setSize(int width, int height) {
            this.setSize(new Vec2(width, height));
        }
        /**
         * Each side must be 160 to 1920, and the product must be at most 2073600. For example,
         * 1080x1920 passes at exactly 2073600, but 1920x1200 gives 2304000 and throws even though
         * both sides are in range. The given Vec2 is stored as is.
         */
        public void setSize(Vec2 size) {
            float MIN_SIZE = 160;
            float MAX_SIZE = 1920;
            float MAX_PIXELS = 1920 * 1080;
            if (size.x < MIN_SIZE ||
                size.x > MAX_SIZE ||
                size.y < MIN_SIZE ||
                size.y > MAX_SIZE ||
                (size.x * size.y) > MAX_PIXELS) {
                throw new IllegalArgumentException("Size width and height must be between 160 and 1920, and total pixels must be fewer than 2,073,600");
            }
            this.size = size;
        }

        private boolean useBFrames = true;
        public boolean isUseBFrames() { return useBFrames; }
        public void setUseBFrames(boolean useBFrames) {
            this.useBFrames = useBFrames;
        }

        private boolean useAutoBitrate = true;
        public boolean isUseAutoBitrate() { return useAutoBitrate; }
        public void setUseAutoBitrate(boolean useAutoBitrate) {
            this.useAutoBitrate = useAutoBitrate;
        }

        private VideoCodec getCodec() { return codec; }
        private void setCodec(VideoCodec codec) { this.codec = codec; }
    }

    public static class Audio {
        Audio() {}
        Audio(Audio o) {
            bitrate = o.bitrate; channels = o.channels; codec = o.codec; sampleRate = o.sampleRate;
        }

        private AudioCodec codec = AudioCodec.AAC;
        /**
         * Defaults are 48 kHz, 96000 bit/s and two channels; codec, sampleRate and compression
         * have only private accessors.
         */
        private AudioSampleRate sampleRate = AudioSampleRate.RATE_48000;
        private int bitrate = 96000;
        private int channels = 2;
        private boolean enableCompression = false;

        public int getBitrate() { return bitrate; }
        /**
         * Inclusive bounds: 64000 and 160000 pass.
         */
        public void setBitrate(int bitrate) {
            int MIN_BITRATE = 64000;
            int MAX_BITRATE = 160000;
            if (bitrate < MIN_BITRATE || bitrate > MAX_BITRATE) {
                throw new IllegalArgumentException("Audio bitrate must be between 64,000 and 160,000");
            }
            this.bitrate = bitrate;
        }

        private void setEnableCompression(boolean enable) { this.enableCompression = enable; }
        private boolean getEnableCompression() { return this.enableCompression; }

        private int getChannels() { return this.channels; }
        /**
         * Only 1 or 2 pass; 0 and 3 throw.
         */
        public void setChannels(int channels) {
            if (channels > 2 || channels < 1) {
                throw new IllegalArgumentException("Audio channels must be 1 or 2");
            }
            this.channels = channels;
        }

        private AudioCodec getCodec() { return codec; }
        private void setCodec(AudioCodec codec) { this.codec = codec; }

        private AudioSampleRate getSampleRate() { return sampleRate; }
        private void setSampleRate(AudioSampleRate sampleRate) { this.sampleRate = sampleRate; }
    }

    /**
     * A new Mixer starts with one default slot. The copy constructor replaces each slot with a
     * fresh Slot copy, so edits to a copied mixer's slots do not reach the source. slots is a
     * public array that callers can replace or edit directly.
     */
    public static class Mixer {
        Mixer() {
            slots = new Slot[] {
                new Slot()
            };
        }
        Mixer(Mixer o) {
            slots = new Slot[o.slots.length];
            for (int i = 0; i < o.slots.length; ++i) {
                slots[i] = new Slot(o.slots[i]);
            }
        }

        public Slot[] slots;

        /// Builder helpers, providing `op` for transformation operation
        public Mixer changing(Builder<Mixer> op) { return op.op(this); }
        /**
         * op receives a fresh Mixer holding one default slot.
         */
        public static Mixer with(Builder<Mixer> op) { return op.op(new Mixer()); }
        public static class Slot {
            Slot() {}

            /**
             * Copies each instance field; the three vectors get new instances, while the immutable
             * name String is shared.
             */
            Slot(Slot o) {
                aspect = o.aspect; fillColor = new Vec4(o.fillColor); gain = o.gain; matchCanvasAspectMode = o.matchCanvasAspectMode;
                matchCanvasSize = o.matchCanvasSize; name = o.name; position = new Vec2(o.position);
                preferredVideoInput = o.preferredVideoInput; preferredAudioInput = o.preferredAudioInput;
                size = new Vec2(o.size); transparency = o.transparency; zIndex = o.zIndex;
            }

            private String name = "default";
            public String getName() { return name; }
            /**
             * validateSlotName rejects null, "" and anything over 50 characters, so "a" passes and
             * a 51-character name throws.
             */
            public void setName(String name) {
                if (!validateSlotName(name)) {
                    throw new IllegalArgumentException("name must be between 1 and 50 characters in length");
                }
                this.name = name;
            }

            private Vec2 size = new Vec2(0.0f, 0.0f);
            public Vec2 getSize() {
                return size;
            }
            /**
             * The size has no range check. Both overloads end here, so setSize(w, h) also clears
             * matchCanvasSize, and only the package-private setter can set it back to true.
             */
            public void setSize(Vec2 size) {
                // If setting explicit size, we're no longer matching the canvas size
                this.setMatchCanvasSize(false);
                this.size = size;
            }
            public void setSize(int width, int height) {
                this.setSize(new Vec2(width, height));
            }

            private Vec2 position = new Vec2(0.0f, 0.0f);
            public Vec2 getPosition() {
                return position;
            }
            /**
             * Stored as given with no range check, so the caller and the slot share the same Vec2.
             */
            public void setPosition(Vec2 position) {
                this.position = position;
            }

            private AspectMode aspect = AspectMode.FILL;
            public AspectMode getAspect() { return aspect; }
            /**
             * Any AspectMode is accepted, including NONE; like setSize, it clears the matching
             * flag first.
             */
            public void setAspect(AspectMode mode)
            {
                // If setting explicit mode, we're no longer matching the canvas aspect mode
                this.setMatchCanvasAspectMode(false);
                this.aspect = mode;
            }

            private Vec4 fillColor = new Vec4(0.0f, 0.0f, 0.0f, 0.0f);
            public Vec4 getFillColor() {
                return fillColor;
            }
            /**
             * Throws on the first component outside 0 to 1 before storing, so a rejected colour
             * leaves the old one in place; (1, 0.5, 0, 1.2) fails on w.
             */
            public void setFillColor(Vec4 color)
            {
                for (float comp : color.asArray()) {
                    if (comp < 0 || comp > 1) {
                        throw new IllegalArgumentException("All elements in fillColor must be between 0 and 1");
                    }
                }
                this.fillColor = color;
            }

            private float gain = 1.0f;
            public float getGain() { return gain; }
            public void setGain(float gain)
            {
                // Inclusive 0 to 2, default 1.0.
                if (gain < 0 || gain > 2) {
                    throw new IllegalArgumentException("Gain must be between 0 and 2");
                }
                this.gain = gain;
            }

            private float transparency = 0.0f;
            public float getTransparency() { return transparency; }
            public void setTransparency(float transparency)
            {
                // Inclusive 0 to 1, default 0.
                if (transparency < 0 || transparency > 1) {
                    throw new IllegalArgumentException("transparency must be between 0 and 1");
                }
                this.transparency = transparency;
            }

            private int zIndex = 0;
            public int getzIndex() { return zIndex; }
            /**
             * No bounds, so any int, including a negative one, is stored.
             */
            public void setzIndex(int zIndex) { this.zIndex = zIndex; }

            private boolean matchCanvasSize = true;
            public boolean getMatchCanvasSize() { return matchCanvasSize; }
            /**
             * Package-private; of the public setters shown, only setSize touches it, and only to
             * clear it.
             */
            void setMatchCanvasSize(boolean match) { this.matchCanvasSize = match; }

            private boolean matchCanvasAspectMode = true;
            public boolean getMatchCanvasAspectMode() { return matchCanvasAspectMode; }
            void setMatchCanvasAspectMode(boolean match) { this.matchCanvasAspectMode = match; }

            /**
             * Defaults are CAMERA and MICROPHONE; both setters store their argument unchecked.
             */
            private Device.Descriptor.DeviceType preferredVideoInput = Device.Descriptor.DeviceType.CAMERA;
            public Device.Descriptor.DeviceType getPreferredVideoInput() { return preferredVideoInput; }
            public void setPreferredVideoInput(Device.Descriptor.DeviceType deviceType) {
                this.preferredVideoInput = deviceType;
            }

            private Device.Descriptor.DeviceType preferredAudioInput = Device.Descriptor.DeviceType.MICROPHONE;
            public Device.Descriptor.DeviceType getPreferredAudioInput() { return preferredAudioInput; }
            public void setPreferredAudioInput(Device.Descriptor.DeviceType deviceType) {
                this.preferredAudioInput = deviceType;
            }

            /**
             * Like Mixer.changing, op gets this slot itself, not a copy.
             */
            public Slot changing(Builder<Slot> op) { return op.op(this); }
            public static Slot with(Builder<Slot> op) { return op.op(new Slot()); }
        }
    }

    public BroadcastConfiguration() {}
    /**
     * Builds new groups through their copy constructors; logLevel is an enum, so sharing the
     * reference is enough.
     */
    BroadcastConfiguration(BroadcastConfiguration o) {
        audio = new Audio(o.audio); video = new Video(o.video); mixer = new Mixer(o.mixer); logLevel = o.logLevel;
    }

    /**
     * Public fields, so callers can swap a whole group; a later copy then copies the replacement.
     */
    public Audio audio = new Audio();
    public Video video = new Video();
    public Mixer mixer = new Mixer();
    public LogLevel logLevel = LogLevel.ERROR;

    /**
     * op receives a copy of this configuration, so anything op mutates lands on the copy and this
     * object stays unchanged; the result is whatever op returns.
     */
    public BroadcastConfiguration changing(Builder<BroadcastConfiguration> op) { return op.op(new BroadcastConfiguration(this)); }
    public static BroadcastConfiguration with(Builder<BroadcastConfiguration> op) { return op.op(new BroadcastConfiguration()); }

    /**
     * Shared check for Slot.setName; the length is String.length(), counted in UTF-16 code units.
     */
    static boolean validateSlotName(String name) {
        return (name != null && name.length() >= 1 && name.length() <= 50);
    }
}
