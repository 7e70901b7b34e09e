/*
 * Converts RideMode to a JSON string via toString() and reads it back by case-insensitive match.
 * Reading always yields a constant, never Java null. Writing has no null special case, so RIDE is
 * written under its own name.
 */
package app.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;
import ride.RideMode;

public class NameEnumWithDefaultAdapter extends TypeAdapter<RideMode> {
    @Override
    public void write(JsonWriter writer, RideMode value) throws IOException {
        writeName(writer, value);
    }

    @Override
    public RideMode read(JsonReader reader) throws IOException {
        if (!reader.peek().equals(JsonToken.NULL)) {
            String stringValue = reader.nextString();
            for (RideMode type : RideMode.values()) {
                if (type.toString().equalsIgnoreCase(stringValue)) {
                    return type;
                }
            }
        } else {
            // Only consumes the token; the method then falls through to the shared default below,
            // like an unmatched name does.
            reader.nextNull();
        }
        // null and unknown names fall back to RIDE
        return RideMode.RIDE;
    }

    public void writeName(JsonWriter writer, RideMode value) throws IOException {
        writer.value(value.toString());
    }
}
