/*
 * Converts DefinedState to a JSON string through toString() and back by case-insensitive match.
 * NOT_DEFINED is the one constant with no string form, and reading never produces Java null.
 */
package app.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;
import measure.DefinedState;

public class DefinedStateAdapter extends TypeAdapter<DefinedState> {
    @Override
    public void write(JsonWriter writer, DefinedState value) throws IOException {
        writeNameOrNull(writer, value);
    }

    @Override
    public DefinedState read(JsonReader reader) throws IOException {
        if (!reader.peek().equals(JsonToken.NULL)) {
            String stringValue = reader.nextString();
            for (DefinedState type : DefinedState.values()) {
                if (type.toString().equalsIgnoreCase(stringValue)) {
                    return type;
                }
            }
        } else {
            reader.nextNull();
        }
        // Reached after a JSON null and after a string that matches no constant. Both cases give
        // NOT_DEFINED, so that constant survives a round trip through the null that
        // writeNameOrNull emits.
        return DefinedState.NOT_DEFINED;
    }

    // NOT_DEFINED is written as JSON null
    public void writeNameOrNull(JsonWriter writer, DefinedState value) throws IOException {
        if (value == DefinedState.NOT_DEFINED)
            writer.nullValue();
        else
            writer.value(value.toString());
    }
}
