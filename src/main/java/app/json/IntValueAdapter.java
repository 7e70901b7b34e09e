/*
 * Writes IntValue as a JSON number from getValue(). It reads the number back with nextInt into
 * IntValue.of, and a JSON null reads as null.
 */
package app.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;
import measure.IntValue;

public class IntValueAdapter extends TypeAdapter<IntValue> {
    @Override
    public void write(JsonWriter writer, IntValue value) throws IOException {
        writeInt(writer, value);
    }

    @Override
    public IntValue read(JsonReader reader) throws IOException {
        if (!reader.peek().equals(JsonToken.NULL)) {
            // A fractional number such as 2.5 makes nextInt throw rather than truncate the value
            // to 2.
            return IntValue.of(reader.nextInt());
        } else {
            reader.nextNull();
        }
        return null;
    }

    public void writeInt(JsonWriter writer, IntValue value) throws IOException {
        writer.value(value.getValue());
    }
}
