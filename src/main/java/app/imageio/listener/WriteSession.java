/*
 * Collects what an ImageWriter reports while it encodes. The constructor registers a progress and
 * a warning forwarder built on this session; the static methods keep the last percentage and
 * append each warning paired with its image index, and the getters read them back.
 */
package app.imageio.listener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageWriter;

/**
 * Follows the writes of an ImageWriter: the percentage done and the
 * warnings in order, each with its image index.
 */
public class WriteSession {
    private float percentageDone;
    private final List<Map.Entry<Integer, String>> warnings = new ArrayList<>();

    public WriteSession(ImageWriter writer) {
        writer.addIIOWriteProgressListener(new WriteProgressForwarder(this));
        writer.addIIOWriteWarningListener(new WriteWarningForwarder(this));
    }

    static void imageProgress(WriteSession session, float percentageDone) {
        session.percentageDone = percentageDone;
    }

    /**
     * Map.entry refuses nulls, so a null warning message throws NullPointerException here instead
     * of being stored.
     */
    static void warningOccurred(WriteSession session, int imageIndex, String warning) {
        session.warnings.add(Map.entry(imageIndex, warning));
    }

    public float getPercentageDone() {
        return percentageDone;
    }

    public List<Map.Entry<Integer, String>> getWarnings() {
        return warnings;
    }
}
