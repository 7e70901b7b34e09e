package app.util;

/**
 * Older name of {@link ShapeUtils}; same shape builders.
 */
public abstract class ShapeUtil extends ShapeUtils {
}
