/*
 * Maps FloatAmount to a bare JSON number. write emits getValue(). read takes the number as a
 * double, narrows it to float and builds the result with FloatAmount.of. A JSON null reads as
 * null.
 */
package app.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;
import measure.FloatAmount;

public class FloatAmountAdapter extends TypeAdapter<FloatAmount> {
    @Override
    public void write(JsonWriter writer, FloatAmount value) throws IOException {
        writeFloat(writer, value);
    }

    @Override
    public FloatAmount read(JsonReader reader) throws IOException {
        if (!reader.peek().equals(JsonToken.NULL)) {
            // The cast rounds to the nearest float: 0.1 becomes 0.1f, which is not exactly the
            // double 0.1.
            float value = (float) reader.nextDouble();
            return FloatAmount.of(value);
        } else {
            reader.nextNull();
        }
        return null;
    }

    public void writeFloat(JsonWriter writer, FloatAmount value) throws IOException {
        writer.value(value.getValue());
    }
}
