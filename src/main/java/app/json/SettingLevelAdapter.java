/*
 * Converts SettingLevel to and from the JSON integer given by getRawValue(). Reading searches the
 * constants in declaration order for an equal raw value. A JSON null reads as null, and so does an
 * integer that matches none of them.
 */
package app.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;
import settings.SettingLevel;

public class SettingLevelAdapter extends TypeAdapter<SettingLevel> {
    @Override
    public void write(JsonWriter writer, SettingLevel value) throws IOException {
        writeRawValue(writer, value);
    }

    @Override
    public SettingLevel read(JsonReader reader) throws IOException {
        if (!reader.peek().equals(JsonToken.NULL)) {
            // nextInt throws on a fractional number, so such input fails before the search runs.
            int rawValue = reader.nextInt();
            if (SettingLevel.values() != null) {
                for (SettingLevel type : SettingLevel.values()) {
                    if (type.getRawValue() == rawValue) {
                        return type;
                    }
                }
            }
        } else {
            reader.nextNull();
            return null;
        }
        // Reached when no constant carries the number read, so an unknown code reads as null, the
        // same as a JSON null.
        return null;
    }

    public void writeRawValue(JsonWriter writer, SettingLevel value) throws IOException {
        writer.value(value.getRawValue());
    }
}
