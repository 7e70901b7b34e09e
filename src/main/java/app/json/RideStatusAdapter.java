/*
 * Stores RideStatus as its integer raw value in JSON. Reading walks the constants looking for the
 * first one with that raw value, and returns null for a JSON null or an unmatched integer.
 */
package app.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;
import ride.RideStatus;

public class RideStatusAdapter extends TypeAdapter<RideStatus> {
    @Override
    public void write(JsonWriter writer, RideStatus value) throws IOException {
        writeRawValue(writer, value);
    }

    @Override
    public RideStatus read(JsonReader reader) throws IOException {
        if (!reader.peek().equals(JsonToken.NULL)) {
            int rawValue = reader.nextInt();
            for (RideStatus type : RideStatus.values()) {
                // If two constants shared a raw value, the one declared first would always be
                // returned.
                if (type.getRawValue() == rawValue) {
                    return type;
                }
            }
        } else {
            // nextNull steps past the null so the following value is read correctly.
            reader.nextNull();
            return null;
        }
        return null;
    }

    public void writeRawValue(JsonWriter writer, RideStatus value) throws IOException {
        writer.value(value.getRawValue());
    }
}
