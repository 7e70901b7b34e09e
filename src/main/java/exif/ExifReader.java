/*
 * Thin wrapper that opens the image once in the constructor, which throws IOException when the
 * file cannot be read, and then answers tag queries. getIntAttribute is an alias of
 * getAttributeInt.
 */
package exif;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;

/**
 * Reads the EXIF tags of an image file.
 */
public class ExifReader {
    private final ExifInterface exif;

    public ExifReader(String path) throws IOException {
        exif = new ExifInterface(path);
    }

    /** The tag's integer value, or defaultValue when the tag is missing or not a number. */
    public int getAttributeInt(String tag, int defaultValue) {
        return exif.getAttributeInt(tag, defaultValue);
    }

    public int getIntAttribute(String tag, int defaultValue) {
        return getAttributeInt(tag, defaultValue);
    }
}
