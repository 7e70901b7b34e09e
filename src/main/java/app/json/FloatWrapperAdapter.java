/*
 * Converts FloatWrapper to a single JSON number and back. Incoming doubles are narrowed to float
 * before FloatWrapper.of is called, and a JSON null yields null.
 */
package app.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;
import measure.FloatWrapper;

public class FloatWrapperAdapter extends TypeAdapter<FloatWrapper> {
    @Override
    public void write(JsonWriter writer, FloatWrapper value) throws IOException {
        writeFloat(writer, value);
    }

    @Override
    public FloatWrapper read(JsonReader reader) throws IOException {
        if (!reader.peek().equals(JsonToken.NULL)) {
            // A double beyond the float range turns into infinity when cast, so 1e40 becomes
            // Float.POSITIVE_INFINITY.
            float value = (float) reader.nextDouble();
            return FloatWrapper.of(value);
        } else {
            reader.nextNull();
        }
        return null;
    }

    public void writeFloat(JsonWriter writer, FloatWrapper value) throws IOException {
        writer.value(value.getValue());
    }
}
