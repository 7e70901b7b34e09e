/*
 * Maps ClubPrivacy to its integer raw value in JSON and back by linear search over the constants.
 * A JSON null reads as null, and so does an integer that matches no constant.
 */
package app.json;

import club.ClubPrivacy;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;

public class ClubPrivacyAdapter extends TypeAdapter<ClubPrivacy> {
    @Override
    public void write(JsonWriter writer, ClubPrivacy value) throws IOException {
        writeRawValue(writer, value);
    }

    @Override
    public ClubPrivacy read(JsonReader reader) throws IOException {
        if (!reader.peek().equals(JsonToken.NULL)) {
            // nextInt throws on a fractional number such as 1.5 rather than rounding it to a
            // nearby code.
            int rawValue = reader.nextInt();
            for (ClubPrivacy type : ClubPrivacy.values()) {
                if (type.getRawValue() == rawValue) {
                    return type;
                }
            }
        } else {
            // Consuming the null keeps the stream aligned; without it the next read would still
            // see the null token.
            reader.nextNull();
            return null;
        }
        return null;
    }

    public void writeRawValue(JsonWriter writer, ClubPrivacy value) throws IOException {
        writer.value(value.getRawValue());
    }
}
