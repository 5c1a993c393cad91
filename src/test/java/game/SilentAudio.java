/*
 * Provides a Java Sound mixer whose lines accept audio and discard it. getMixerInfo advertises one
 * descriptor, and getMixer hands out a single shared SilentMixer for it. That mixer offers only
 * SourceDataLine requests and builds a new SilentLine for each one. Each line counts the frames
 * written to it and sleeps for their playing time, so its frame and microsecond positions advance
 * as a real device's would.
 */
package game;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

/**
 * A silent sound device for test hosts that have none (registered in META-INF/services), so that
 * MicroEmulator's MIDI players open their synthesizer and play: a line takes what is written and
 * drops it, at the pace it would play.
 */
public final class SilentAudio extends MixerProvider {
    /**
     * The empty anonymous subclass is needed because Mixer.Info's constructor is protected.
     */
    private static final Mixer.Info INFO = new Mixer.Info("silent", "test", "plays nothing", "1") { };
    /**
     * The one kind of line on offer: a source data line with no listed formats, a minimum buffer
     * of 0 and no stated maximum.
     */
    private static final Line.Info LINE = new DataLine.Info(SourceDataLine.class, new AudioFormat[0], 0,
            AudioSystem.NOT_SPECIFIED);
    private static final Mixer MIXER = new SilentMixer();

    public Mixer.Info[] getMixerInfo() {
        return new Mixer.Info[] {INFO};
    }

    public Mixer getMixer(Mixer.Info info) {
        // A null request means any mixer, so a default lookup also gets the silent one; any other
        // descriptor is refused as the provider contract expects.
        if (info != null && info != INFO) {
            throw new IllegalArgumentException(info.toString());
        }
        return MIXER;
    }

    /**
     * Shared base for the mixer and its lines: they expose no controls, and listeners are dropped,
     * so no line events are ever sent.
     */
    private abstract static class NoControls implements Line {
        public Control[] getControls() { return new Control[0]; }
        public boolean isControlSupported(Control.Type type) { return false; }
        public Control getControl(Control.Type type) { throw new IllegalArgumentException(type.toString()); }
        public void addLineListener(LineListener listener) { }
        public void removeLineListener(LineListener listener) { }
    }

    private static final class SilentMixer extends NoControls implements Mixer {
        public Mixer.Info getMixerInfo() { return INFO; }
        public Line.Info[] getSourceLineInfo() { return new Line.Info[] {LINE}; }
        public Line.Info[] getTargetLineInfo() { return new Line.Info[0]; }
        public Line.Info[] getSourceLineInfo(Line.Info info) {
            return isLineSupported(info) ? getSourceLineInfo() : new Line.Info[0];
        }
        public Line.Info[] getTargetLineInfo(Line.Info info) { return new Line.Info[0]; }
        /**
         * Only an exact SourceDataLine class matches, so requests for clips or target lines are
         * refused and getLine throws for them.
         */
        public boolean isLineSupported(Line.Info info) { return info.getLineClass() == SourceDataLine.class; }
        public Line getLine(Line.Info info) {
            if (!isLineSupported(info)) {
                throw new IllegalArgumentException(info.toString());
            }
            // Each call builds a fresh line with its own format and frame count, while
            // getSourceLines still reports none.
            return new SilentLine();
        }
        public int getMaxLines(Line.Info info) { return AudioSystem.NOT_SPECIFIED; }
        public Line[] getSourceLines() { return new Line[0]; }
        public Line[] getTargetLines() { return new Line[0]; }
        public void synchronize(Line[] lines, boolean maintainSync) { }
        public void unsynchronize(Line[] lines) { }
        public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) { return false; }
        public Line.Info getLineInfo() { return new Line.Info(Mixer.class); }
        public void open() { }
        public void close() { }
        public boolean isOpen() { return true; }
    }

    private static final class SilentLine extends NoControls implements SourceDataLine {
        /**
         * Until open sets a format, this one applies: 44.1 kHz, 16-bit, stereo, signed,
         * little-endian, which is 4 bytes per frame.
         */
        private AudioFormat format = new AudioFormat(44100, 16, 2, true, false);
        private int bufferSize = 4096;
        private boolean open;
        private boolean running;
        private long frames;

        public void open(AudioFormat format, int bufferSize) {
            this.format = format;
            // A zero or negative size falls back to 4096, and open(format) passes 0 to get this
            // default.
            this.bufferSize = bufferSize > 0 ? bufferSize : 4096;
            open = true;
        }
        public void open(AudioFormat format) { open(format, 0); }
        public void open() { open = true; }
        public int write(byte[] data, int offset, int length) {
            // Math.max guards a frame size or rate that is 0 or NOT_SPECIFIED (-1). For example,
            // 4096 bytes at 4 bytes a frame is 1024 frames, and 1024 * 1000 / 44100 gives a sleep
            // of 23 ms.
            int written = length / Math.max(1, format.getFrameSize());
            frames += written;
            try {
                Thread.sleep((long) (written * 1000L / Math.max(1f, format.getFrameRate())));
            } catch (InterruptedException e) {
                // The interrupt flag is set again so the caller can still see it, and the whole
                // length is still reported as written.
                Thread.currentThread().interrupt();
            }
            return length;
        }
        public void drain() { }
        public void flush() { }
        public void start() { running = true; }
        public void stop() { running = false; }
        public boolean isRunning() { return running; }
        public boolean isActive() { return running; }
        public AudioFormat getFormat() { return format; }
        public int getBufferSize() { return bufferSize; }
        /**
         * The buffer always reports as fully free, so writers never wait on it and only the sleep
         * in write paces them.
         */
        public int available() { return bufferSize; }
        public int getFramePosition() { return (int) frames; }
        public long getLongFramePosition() { return frames; }
        public long getMicrosecondPosition() { return (long) (frames * 1000000L / Math.max(1f, format.getFrameRate())); }
        public float getLevel() { return AudioSystem.NOT_SPECIFIED; }
        public Line.Info getLineInfo() { return new DataLine.Info(SourceDataLine.class, format); }
        public void close() { open = false; running = false; }
        public boolean isOpen() { return open; }
    }
}
