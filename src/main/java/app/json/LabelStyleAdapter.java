/*
 * Maps LabelStyle to a JSON string through toString(). It maps back by comparing that string with
 * each constant's toString() regardless of case, and gives null for a JSON null or an unknown
 * name.
 */
package app.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;
import labels.LabelStyle;

public class LabelStyleAdapter extends TypeAdapter<LabelStyle> {
    @Override
    public void write(JsonWriter writer, LabelStyle value) throws IOException {
        writeName(writer, value);
    }

    @Override
    public LabelStyle read(JsonReader reader) throws IOException {
        if (!reader.peek().equals(JsonToken.NULL)) {
            String stringValue = reader.nextString();
            // Constants are tried in declaration order, and the first case-insensitive match is
            // returned.
            for (LabelStyle type : LabelStyle.values()) {
                if (type.toString().equalsIgnoreCase(stringValue)) {
                    return type;
                }
            }
        } else {
            reader.nextNull();
            return null;
        }
        // An unknown name is consumed and reads as null, the same result as a JSON null.
        return null;
    }

    public void writeName(JsonWriter writer, LabelStyle value) throws IOException {
        writer.value(value.toString());
    }
}
