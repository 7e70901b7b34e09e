/*
 * Converts LabelType to and from a JSON string using toString(). Reading matches each constant's
 * toString() without regard to case. Both a JSON null and an unmatched string read as null.
 */
package app.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;
import labels.LabelType;

public class LabelTypeAdapter extends TypeAdapter<LabelType> {
    @Override
    public void write(JsonWriter writer, LabelType value) throws IOException {
        writeName(writer, value);
    }

    @Override
    public LabelType read(JsonReader reader) throws IOException {
        if (!reader.peek().equals(JsonToken.NULL)) {
            String stringValue = reader.nextString();
            for (LabelType type : LabelType.values()) {
                // For example, if a constant's toString() is "abc", the inputs "abc" and "ABC"
                // both read as that constant.
                if (type.toString().equalsIgnoreCase(stringValue)) {
                    return type;
                }
            }
        } else {
            // nextNull must be called to step past the null token.
            reader.nextNull();
            return null;
        }
        return null;
    }

    public void writeName(JsonWriter writer, LabelType value) throws IOException {
        writer.value(value.toString());
    }
}
