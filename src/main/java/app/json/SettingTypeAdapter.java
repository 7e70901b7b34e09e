/*
 * Maps SettingType to the integer from getRawValue() in JSON and back by linear search over the
 * constants. A JSON null returns null, and so does an integer with no matching constant.
 */
package app.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;
import settings.SettingType;

public class SettingTypeAdapter extends TypeAdapter<SettingType> {
    @Override
    public void write(JsonWriter writer, SettingType value) throws IOException {
        writeRawValue(writer, value);
    }

    @Override
    public SettingType read(JsonReader reader) throws IOException {
        if (!reader.peek().equals(JsonToken.NULL)) {
            // nextInt also accepts a quoted integer string such as "4", but it throws on a
            // fractional number.
            int rawValue = reader.nextInt();
            if (SettingType.values() != null) {
                for (SettingType type : SettingType.values()) {
                    if (type.getRawValue() == rawValue) {
                        return type;
                    }
                }
            }
        } else {
            // The null token is consumed so the reader moves on to the next value.
            reader.nextNull();
            return null;
        }
        return null;
    }

    public void writeRawValue(JsonWriter writer, SettingType value) throws IOException {
        writer.value(value.getRawValue());
    }
}
