/*
 * Encodes FloatValue as a JSON number from getValue(). It decodes by reading a double, narrowing
 * it to float and calling the FloatValue constructor, with a JSON null read as null.
 */
package app.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;
import measure.FloatValue;

public class FloatValueAdapter extends TypeAdapter<FloatValue> {
    @Override
    public void write(JsonWriter writer, FloatValue value) throws IOException {
        writeFloat(writer, value);
    }

    @Override
    public FloatValue read(JsonReader reader) throws IOException {
        if (!reader.peek().equals(JsonToken.NULL)) {
            // Narrowing loses precision past about seven significant digits; for example,
            // 123456789 reads back as 123456792.
            float value = (float) reader.nextDouble();
            return new FloatValue(value);
        } else {
            reader.nextNull();
        }
        return null;
    }

    public void writeFloat(JsonWriter writer, FloatValue value) throws IOException {
        writer.value(value.getValue());
    }
}
