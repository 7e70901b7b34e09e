/*
 * Holds one string, readable through the public field or getText.
 */
package app.model4;

public class TextHolder {

    public String text;

    public TextHolder(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
