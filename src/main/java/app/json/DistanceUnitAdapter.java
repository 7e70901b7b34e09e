/*
 * Serialises DistanceUnit as the string its toString() returns. Reading compares the incoming
 * string with each constant's toString(), ignoring case. Both a JSON null and an unrecognised
 * string read as null.
 */
package app.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;
import units.DistanceUnit;

public class DistanceUnitAdapter extends TypeAdapter<DistanceUnit> {
    @Override
    public void write(JsonWriter writer, DistanceUnit value) throws IOException {
        writeName(writer, value);
    }

    @Override
    public DistanceUnit read(JsonReader reader) throws IOException {
        if (!reader.peek().equals(JsonToken.NULL)) {
            String stringValue = reader.nextString();
            for (DistanceUnit type : DistanceUnit.values()) {
                // The first constant in declaration order whose text matches wins; the loop stops
                // there.
                if (type.toString().equalsIgnoreCase(stringValue)) {
                    return type;
                }
            }
        } else {
            // nextNull advances past the null token so the following value is read from the right
            // position.
            reader.nextNull();
            return null;
        }
        return null;
    }

    public void writeName(JsonWriter writer, DistanceUnit value) throws IOException {
        writer.value(value.toString());
    }
}
