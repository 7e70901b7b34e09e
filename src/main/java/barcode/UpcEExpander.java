package barcode;

/**
 * <p>Expands a UPC-E value back into its full, equivalent UPC-A code value.</p>
 */
public abstract class UpcEExpander extends BarcodeEncoderBase {

  // For an UPC-E barcode, the first digit represents the number system:
  public static final int[][] NUMSYS_AND_CHECK_DIGIT_PATTERNS = new int[][] {

      {0x38, 0x34, 0x32, 0x31, 0x2C, 0x26, 0x23, 0x2A, 0x29, 0x25}, // 0

      {0x07, 0x0B, 0x0D, 0x0E, 0x13, 0x19, 0x1C, 0x15, 0x16, 0x1A}, // 1

  };
  public static final int[] MIDDLE_END_PATTERN = {1, 1, 1, 1, 1, 1};

  /**
   * @param upce UPC-E code as string of digits
   * @return equivalent UPC-A code as string of digits
   */
  public static String expandToUpcA(String upce) {    
    // Char 0 is the number system, chars 1 to 6 are the compressed digits, and an optional char 7
    // is copied as the check digit. Input shorter than 7 chars makes getChars throw.
    char[] upceChars = new char[6];
    upce.getChars(1, 7, upceChars, 0);
    StringBuilder result = new StringBuilder(12);
    result.append(upce.charAt(0));
    char lastChar = upceChars[5];
    // The last compressed digit decides where the zeros go. For example, "01234505" has last digit
    // 0 and gives "0" + "12" + "0" + "0000" + "345" + "5" = "012000003455".
    switch (lastChar) {
      case '0':
      case '1':
      case '2':
        result.append(upceChars, 0, 2);
        result.append(lastChar);
        result.append("0000");
        result.append(upceChars, 2, 3);
        break;
      case '3':
        result.append(upceChars, 0, 3);
        result.append("00000");
        result.append(upceChars, 3, 2);
        break;
      case '4':
        result.append(upceChars, 0, 4);
        result.append("00000");
        result.append(upceChars[4]);
        break;
      default:
        result.append(upceChars, 0, 5);
        result.append("0000");
        result.append(lastChar);
        break;
    }
    if (upce.length() >= 8) {
      result.append(upce.charAt(7));
    }
    return result.toString();
  }

}
