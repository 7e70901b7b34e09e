/*
 * Converts RideType to and from a JSON integer through getRawValue(). Reading searches the
 * constants in declaration order for the first equal raw value. A JSON null reads as null, and so
 * does any integer that no constant carries.
 */
package app.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;
import ride.RideType;

public class IntCodedEnumAdapter extends TypeAdapter<RideType> {
    @Override
    public void write(JsonWriter writer, RideType value) throws IOException {
        writeRawValue(writer, value);
    }

    @Override
    public RideType read(JsonReader reader) throws IOException {
        if (!reader.peek().equals(JsonToken.NULL)) {
            // nextInt throws on a non-integer number such as 3.7, so such input fails instead of
            // matching a nearby code.
            int rawValue = reader.nextInt();
            for (RideType type : RideType.values()) {
                if (type.getRawValue() == rawValue) {
                    return type;
                }
            }
        } else {
            reader.nextNull();
            return null;
        }
        return null;
    }

    public void writeRawValue(JsonWriter writer, RideType value) throws IOException {
        writer.value(value.getRawValue());
    }
}
