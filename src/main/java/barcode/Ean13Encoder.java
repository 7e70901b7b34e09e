/*
 * Wraps ZXing's EAN13Writer behind a format check. encode refuses every format except EAN_13
 * before delegating, and passes the untyped hints map on with an unchecked cast.
 */
package barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;

import java.util.Map;

/**
 * Draws EAN-13 barcodes (12 or 13 digits) into a bit matrix of the given size.
 */
public final class Ean13Encoder {
    private final EAN13Writer writer = new EAN13Writer();

    /**
     * @throws IllegalArgumentException for another format or contents that are not a valid
     *                                  EAN-13 code
     */
    @SuppressWarnings("unchecked")
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map hints) {
        if (format != BarcodeFormat.EAN_13) {
            throw new IllegalArgumentException("Can only encode EAN_13, but got " + format);
        }
        // EAN13Writer computes the check digit for 12 digits and verifies it for 13; a wrong check
        // digit or non-digit input throws IllegalArgumentException.
        return writer.encode(contents, format, width, height, (Map<EncodeHintType, ?>) hints);
    }
}
