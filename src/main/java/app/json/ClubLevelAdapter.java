/*
 * Converts ClubLevel to and from a JSON number through its raw integer value. write emits
 * getRawValue(). read scans the constants for that same number and returns null for a JSON null or
 * for a number that no constant carries.
 */
package app.json;

import club.ClubLevel;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;

public class ClubLevelAdapter extends TypeAdapter<ClubLevel> {
    @Override
    public void write(JsonWriter writer, ClubLevel value) throws IOException {
        writeRawValue(writer, value);
    }

    @Override
    public ClubLevel read(JsonReader reader) throws IOException {
        if (!reader.peek().equals(JsonToken.NULL)) {
            int rawValue = reader.nextInt();
            // values() lists constants in declaration order, so if two constants shared a raw
            // value the first one declared would be returned.
            for (ClubLevel type : ClubLevel.values()) {
                if (type.getRawValue() == rawValue) {
                    return type;
                }
            }
        } else {
            // The null token must be consumed so the reader moves on to the next value.
            reader.nextNull();
            return null;
        }
        return null;
    }

    public void writeRawValue(JsonWriter writer, ClubLevel value) throws IOException {
        writer.value(value.getRawValue());
    }
}
