/*
 * Encodes FloatPoint as a JSON array holding x then y. Decoding reads both numbers as doubles,
 * narrows each to float and combines them with FloatPoint.of. A JSON null reads as null.
 */
package app.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;
import measure.FloatPoint;

public class PointFloatsAdapter extends TypeAdapter<FloatPoint> {
    @Override
    public void write(JsonWriter writer, FloatPoint value) throws IOException {
        writePoint(writer, value);
    }

    @Override
    public FloatPoint read(JsonReader reader) throws IOException {
        if (!reader.peek().equals(JsonToken.NULL)) {

            // stored as a two-element array [x, y]
            reader.beginArray();
            float x = (float) reader.nextDouble();
            float y = (float) reader.nextDouble();
            // endArray requires the array to close after two numbers, so [1, 2, 3] throws instead
            // of the third value being dropped.
            reader.endArray();
            return FloatPoint.of(x, y);

        } else {
            reader.nextNull();
        }
        return null;
    }

    public void writePoint(JsonWriter writer, FloatPoint value) throws IOException {
        // x is written before y, which is the order read expects; changing either side alone would
        // swap the coordinates of stored points.
        writer.beginArray();
        writer.value(value.getX());
        writer.value(value.getY());
        writer.endArray();
    }
}
