package barcode;

import com.google.zxing.common.BitMatrix;

import java.util.Map;

/**
 * 将UPC-A码转换成EAN–13码（在UPC-A前加0）
 * Encodes a UPC-A barcode string by encoding it as an EAN-13 and writing that.
 * The only special behavior of this writer is that it requires the UPC-A format
 * and prefixes the contents with a 0.
 */
public final class UpcAToEan13Writer implements com.google.zxing.Writer {
  public final Ean13Encoder ean13Encoder;
  
  public UpcAToEan13Writer() {
    ean13Encoder = new Ean13Encoder();
  }

  @Override
  public BitMatrix encode(String contents, com.google.zxing.BarcodeFormat format, int width, int height) {
    return encode(contents, format, width, height, null);
  }

  @Override
  public BitMatrix encode(String contents, com.google.zxing.BarcodeFormat format, int width, int height, Map hints) {
    if (format != com.google.zxing.BarcodeFormat.UPC_A) {
      // Any other format is rejected before the contents are changed, so EAN-13 input cannot slip
      // through this writer.
      throw new IllegalArgumentException("Can only encode UPC-A, but got " + format);
    }
    // A UPC-A code is the EAN-13 code whose first digit is 0, so prefixing "0" lets the EAN-13
    // encoder draw it; for example, 12 UPC-A digits become 13 EAN-13 digits.
    return ean13Encoder.encode("0" + contents, com.google.zxing.BarcodeFormat.EAN_13, width, height, hints);
  }
}
