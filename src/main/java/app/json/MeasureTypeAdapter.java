/*
 * Converts MeasureType to and from the JSON integer given by getRawValue(). Reading scans the
 * constants for an equal raw value. A JSON null returns null, and so does an integer that matches
 * none of them.
 */
package app.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;
import measure.MeasureType;

public class MeasureTypeAdapter extends TypeAdapter<MeasureType> {
    @Override
    public void write(JsonWriter writer, MeasureType value) throws IOException {
        writeRawValue(writer, value);
    }

    @Override
    public MeasureType read(JsonReader reader) throws IOException {
        if (!reader.peek().equals(JsonToken.NULL)) {
            // nextInt throws on a fractional number, so such input raises an exception rather than
            // reaching the search.
            int rawValue = reader.nextInt();
            if (MeasureType.values() != null) {
                for (MeasureType type : MeasureType.values()) {
                    if (type.getRawValue() == rawValue) {
                        return type;
                    }
                }
            }
        } else {
            reader.nextNull();
            return null;
        }
        // Reached when the integer matches no constant, so an unknown code reads as null, the same
        // as a JSON null.
        return null;
    }

    public void writeRawValue(JsonWriter writer, MeasureType value) throws IOException {
        writer.value(value.getRawValue());
    }
}
