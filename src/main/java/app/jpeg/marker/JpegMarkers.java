/*
 * Byte constants for coding-mode codes and component kinds; GRAYSCALE shares LUMA's value.
 */
package app.jpeg.marker;

public interface JpegMarkers {
    byte NONE = 0x0;
    byte BASELINE = 0x2;
    byte PROGRESSIVE = 0x3;
    byte LOSSLESS = 0x4;
    byte HIERARCHICAL = 0x5;
    byte RESTART = 0xa;

    byte LUMA = 0x1;
    byte GRAYSCALE = LUMA;
    byte CHROMA = 0x2;
}
