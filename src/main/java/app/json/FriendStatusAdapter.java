/*
 * Converts FriendStatus to a JSON string through toString() and back by case-insensitive match.
 * NOT_FRIENDS travels as JSON null, and read always returns a constant rather than Java null.
 */
package app.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;
import units.FriendStatus;

public class FriendStatusAdapter extends TypeAdapter<FriendStatus> {
    @Override
    public void write(JsonWriter writer, FriendStatus value) throws IOException {
        writeNameOrNull(writer, value);
    }

    @Override
    public FriendStatus read(JsonReader reader) throws IOException {
        if (!reader.peek().equals(JsonToken.NULL)) {
            String stringValue = reader.nextString();
            for (FriendStatus type : FriendStatus.values()) {
                if (type.toString().equalsIgnoreCase(stringValue)) {
                    return type;
                }
            }
        } else {
            reader.nextNull();
        }
        // Shared fallback for a JSON null and for an unmatched string. Both give NOT_FRIENDS,
        // which lets NOT_FRIENDS round-trip through the null that writeNameOrNull produces.
        return FriendStatus.NOT_FRIENDS;
    }

    // NOT_FRIENDS is written as JSON null
    public void writeNameOrNull(JsonWriter writer, FriendStatus value) throws IOException {
        if (value == FriendStatus.NOT_FRIENDS)
            writer.nullValue();
        else
            writer.value(value.toString());
    }
}
