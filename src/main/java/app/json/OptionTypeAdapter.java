/*
 * Maps OptionType to its integer raw value in JSON and back by a linear search of the constants. A
 * JSON null reads as null, and so does a number that matches no constant.
 */
package app.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;
import options.OptionType;

public class OptionTypeAdapter extends TypeAdapter<OptionType> {
    @Override
    public void write(JsonWriter writer, OptionType value) throws IOException {
        writeRawValue(writer, value);
    }

    @Override
    public OptionType read(JsonReader reader) throws IOException {
        if (!reader.peek().equals(JsonToken.NULL)) {
            // nextInt throws on a fractional number, so such input raises an exception instead of
            // matching a code.
            int rawValue = reader.nextInt();
            for (OptionType type : OptionType.values()) {
                if (type.getRawValue() == rawValue) {
                    return type;
                }
            }
        } else {
            // The null is consumed, then control falls through to the common return null.
            reader.nextNull();
        }
        return null;
    }

    public void writeRawValue(JsonWriter writer, OptionType value) throws IOException {
        writer.value(value.getRawValue());
    }
}
