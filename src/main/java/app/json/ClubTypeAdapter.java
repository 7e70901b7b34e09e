/*
 * Writes ClubType as the string from its toString(). Reading matches the incoming string against
 * each constant's toString() without regard to case. A JSON null reads as null, and so does a
 * string that matches no constant.
 */
package app.json;

import club.ClubType;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;

public class ClubTypeAdapter extends TypeAdapter<ClubType> {
    @Override
    public void write(JsonWriter writer, ClubType value) throws IOException {
        writeName(writer, value);
    }

    @Override
    public ClubType read(JsonReader reader) throws IOException {
        if (!reader.peek().equals(JsonToken.NULL)) {
            String stringValue = reader.nextString();
            for (ClubType type : ClubType.values()) {
                // Case is ignored, so if a constant's toString() is "abc", the inputs "abc", "ABC"
                // and "Abc" all map to it.
                if (type.toString().equalsIgnoreCase(stringValue)) {
                    return type;
                }
            }
        } else {
            reader.nextNull();
            return null;
        }
        return null;
    }

    public void writeName(JsonWriter writer, ClubType value) throws IOException {
        writer.value(value.toString());
    }
}
