/*
 * Converts RideSource to and from a JSON integer through getRawValue(). Reading compares the
 * integer with each constant's raw value in declaration order. A JSON null yields null, as does an
 * integer no constant carries.
 */
package app.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;
import ride.RideSource;

public class RawIntEnumAdapter extends TypeAdapter<RideSource> {
    @Override
    public void write(JsonWriter writer, RideSource value) throws IOException {
        writeRawValue(writer, value);
    }

    @Override
    public RideSource read(JsonReader reader) throws IOException {
        if (!reader.peek().equals(JsonToken.NULL)) {
            // nextInt throws on a fractional number such as 1.5 instead of rounding it.
            int rawValue = reader.nextInt();
            for (RideSource type : RideSource.values()) {
                if (type.getRawValue() == rawValue) {
                    return type;
                }
            }
        } else {
            // Consuming the null token keeps the reader in step with the next value.
            reader.nextNull();
            return null;
        }
        return null;
    }

    public void writeRawValue(JsonWriter writer, RideSource value) throws IOException {
        writer.value(value.getRawValue());
    }
}
