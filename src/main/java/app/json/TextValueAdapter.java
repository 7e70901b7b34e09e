/*
 * Carries a BearerToken as a plain JSON string. read wraps the incoming string in a new
 * BearerToken, and write emits the token's toString(). A round trip gives back the same text only
 * if toString() returns the string the constructor received. A JSON null reads as null.
 */
package app.json;

import auth.BearerToken;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;

public class TextValueAdapter extends TypeAdapter<BearerToken> {
    @Override
    public void write(JsonWriter writer, BearerToken value) throws IOException {
        writeText(writer, value);
    }

    @Override
    public BearerToken read(JsonReader reader) throws IOException {
        if (!reader.peek().equals(JsonToken.NULL)) {
            // nextString also accepts a JSON number and returns its text, so 123 becomes a token
            // built from "123".
            return new BearerToken(reader.nextString());
        } else {
            reader.nextNull();
        }
        return null;
    }

    public void writeText(JsonWriter writer, BearerToken value) throws IOException {
        writer.value(value.toString());
    }
}
