/*
 * Collects what an ImageReader reports while it decodes. The constructor registers a progress, an
 * update and a warning forwarder on the reader, each built on this session. The static methods
 * take the session as an explicit argument and store what they are handed into its fields, which
 * the getters then read back. The image field holds whichever image the last update, pass start or
 * pass end handed in, passesCompleted counts pass ends only, and warnings are kept in arrival
 * order with repeats kept.
 */
package app.imageio.listener;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageReader;

/**
 * Follows the reads of an ImageReader: the percentage done, the image as
 * decoded so far, the passes completed and the warnings in order.
 */
public class ReadSession {
    private float percentageDone;
    private BufferedImage image;
    private int passesCompleted;
    private final List<String> warnings = new ArrayList<>();

    /**
     * The listeners are added at construction, so the session sees only reads started after it is
     * built.
     */
    public ReadSession(ImageReader reader) {
        reader.addIIOReadProgressListener(new ReadProgressForwarder(this));
        reader.addIIOReadUpdateListener(new ReadUpdateForwarder(this));
        reader.addIIOReadWarningListener(new ReadWarningForwarder(this));
    }

    static void imageProgress(ReadSession session, float percentageDone) {
        session.percentageDone = percentageDone;
    }

    static void imageUpdate(ReadSession session, BufferedImage image, int minX, int minY, int width, int height,
            int periodX, int periodY, int[] bands) {
        session.image = image;
    }

    static void passStarted(ReadSession session, BufferedImage image, int pass, int minPass, int maxPass,
            int minX, int minY, int periodX, int periodY, int[] bands) {
        session.image = image;
    }

    /**
     * Only pass ends add to the count, so passStarted does not: a progressive read of five scans
     * that all finish gives five.
     */
    static void passComplete(ReadSession session, BufferedImage image) {
        session.image = image;
        session.passesCompleted++;
    }

    static void warningOccurred(ReadSession session, String warning) {
        session.warnings.add(warning);
    }

    public float getPercentageDone() {
        return percentageDone;
    }

    public BufferedImage getImage() {
        return image;
    }

    public int getPassesCompleted() {
        return passesCompleted;
    }

    /**
     * Returns the live list rather than a copy, so later warnings show up in it and a caller's
     * changes reach the session.
     */
    public List<String> getWarnings() {
        return warnings;
    }
}
