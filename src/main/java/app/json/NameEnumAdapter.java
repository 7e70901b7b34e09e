/*
 * Serialises ClubRole as the string from toString(). Reading matches that string against every
 * constant's toString() while ignoring case. A JSON null reads as null, and so does a string that
 * matches no constant.
 */
package app.json;

import club.ClubRole;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;

public class NameEnumAdapter extends TypeAdapter<ClubRole> {
    @Override
    public void write(JsonWriter writer, ClubRole value) throws IOException {
        writeName(writer, value);
    }

    @Override
    public ClubRole read(JsonReader reader) throws IOException {
        if (!reader.peek().equals(JsonToken.NULL)) {
            String stringValue = reader.nextString();
            for (ClubRole type : ClubRole.values()) {
                // Constants are tried in declaration order, and the first match ends the search.
                if (type.toString().equalsIgnoreCase(stringValue)) {
                    return type;
                }
            }
        } else {
            // Consuming the null keeps the reader aligned with the following token.
            reader.nextNull();
            return null;
        }
        return null;
    }

    public void writeName(JsonWriter writer, ClubRole value) throws IOException {
        writer.value(value.toString());
    }
}
