package json.convert;

/**
 * Data that a JsonConverter turns into a JSON object.
 */
public interface JsonData {
}
