/*
 * Converts MembershipStatus to a JSON string through toString(), and back through a
 * case-insensitive search over the constants. NOT_MEMBER has no string form on write and is
 * represented by JSON null instead.
 */
package app.json;

import app.model2.MembershipStatus;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;

public class MembershipAdapter extends TypeAdapter<MembershipStatus> {
    @Override
    public void write(JsonWriter writer, MembershipStatus value) throws IOException {
        writeNameOrNull(writer, value);
    }

    @Override
    public MembershipStatus read(JsonReader reader) throws IOException {
        if (!reader.peek().equals(JsonToken.NULL)) {
            String stringValue = reader.nextString();
            if (MembershipStatus.values() != null) {
                for (MembershipStatus type : MembershipStatus.values()) {
                    // Matching is case-insensitive, and a string equal to NOT_MEMBER's own
                    // toString() also reads as NOT_MEMBER. That constant therefore decodes from
                    // two inputs: its name and JSON null.
                    if (type.toString().equalsIgnoreCase(stringValue)) {
                        return type;
                    }
                }
            }
        } else {
            reader.nextNull();
            // JSON null reads as NOT_MEMBER; unrecognised names read as Java null.
            return MembershipStatus.NOT_MEMBER;
        }
        return null;
    }

    // NOT_MEMBER is written as JSON null
    public void writeNameOrNull(JsonWriter writer, MembershipStatus value) throws IOException {
        // Reference comparison is enough here because each enum constant exists only once.
        if (value == MembershipStatus.NOT_MEMBER)
            writer.nullValue();
        else
            writer.value(value.toString());
    }
}
