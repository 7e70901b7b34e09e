package barcode;

/**
 * Common base of the UPC/EAN helpers of this package.
 */
public abstract class BarcodeEncoderBase {
}
