/*
 * Stores FloatMeasure as a plain JSON number. Reading parses a double, narrows it to float and
 * passes it to FloatMeasure.of. A JSON null is consumed and reads as null.
 */
package app.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;
import measure.FloatMeasure;

public class FloatMeasureAdapter extends TypeAdapter<FloatMeasure> {
    @Override
    public void write(JsonWriter writer, FloatMeasure value) throws IOException {
        writeFloat(writer, value);
    }

    @Override
    public FloatMeasure read(JsonReader reader) throws IOException {
        if (!reader.peek().equals(JsonToken.NULL)) {
            // nextDouble also parses a quoted numeric string, so "2.5" and 2.5 both read as 2.5f.
            float value = (float) reader.nextDouble();
            return FloatMeasure.of(value);
        } else {
            // Consuming the null token is required, or the reader would stay positioned on it.
            reader.nextNull();
        }
        return null;
    }

    public void writeFloat(JsonWriter writer, FloatMeasure value) throws IOException {
        writer.value(value.getValue());
    }
}
