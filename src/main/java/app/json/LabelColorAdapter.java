/*
 * Serialises LabelColor as the string its toString() returns. Reading finds the constant whose
 * toString() equals the input, ignoring case. A JSON null reads as null, and so does a string that
 * matches no constant.
 */
package app.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;
import labels.LabelColor;

public class LabelColorAdapter extends TypeAdapter<LabelColor> {
    @Override
    public void write(JsonWriter writer, LabelColor value) throws IOException {
        writeName(writer, value);
    }

    @Override
    public LabelColor read(JsonReader reader) throws IOException {
        if (!reader.peek().equals(JsonToken.NULL)) {
            String stringValue = reader.nextString();
            for (LabelColor type : LabelColor.values()) {
                // Case-insensitive matching means text written in any case still reads back to the
                // same constant.
                if (type.toString().equalsIgnoreCase(stringValue)) {
                    return type;
                }
            }
        } else {
            reader.nextNull();
            // The null token is consumed first so the reader does not stall on it.
            return null;
        }
        return null;
    }

    public void writeName(JsonWriter writer, LabelColor value) throws IOException {
        writer.value(value.toString());
    }
}
