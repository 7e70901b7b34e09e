/*
 * Converts ActivityType to and from the JSON integer given by getRawValue(). Reading searches the
 * constants in declaration order for the first equal raw value. Both a JSON null and an integer
 * that matches no constant read as null.
 */
package app.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;
import units.ActivityType;

public class NullableIntEnumAdapter extends TypeAdapter<ActivityType> {
    @Override
    public void write(JsonWriter writer, ActivityType value) throws IOException {
        writeRawValue(writer, value);
    }

    @Override
    public ActivityType read(JsonReader reader) throws IOException {
        if (!reader.peek().equals(JsonToken.NULL)) {
            int rawValue = reader.nextInt();
            for (ActivityType type : ActivityType.values()) {
                if (type.getRawValue() == rawValue) {
                    return type;
                }
            }
        } else {
            // There is no early return here; after consuming the null, control falls through to
            // the shared return null.
            reader.nextNull();
        }
        return null;
    }

    public void writeRawValue(JsonWriter writer, ActivityType value) throws IOException {
        writer.value(value.getRawValue());
    }
}
