/*
 * Joins the parts as head, middle, tail, splits on underscores and returns only the first piece.
 */
package app.crypto;

public class KeyParts {
    public String tailPart = "YourAesKey16Byte_one";
    public String headPart = "YourAesKey16Byte_two";
    public String middlePart = "YourAesKey16Byte_three";

    public String getKey(){
        String[] strings = (headPart + middlePart + tailPart).split("_");
        return strings[0];
    };
}
