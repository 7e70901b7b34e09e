/*
 * Looks up theme attributes through the context's theme, following references to their final
 * value. The other methods build on resolveAttribute and either fail loudly or fall back to a
 * default when the attribute is unset.
 */
package resources;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

/**
 * Reads values of theme attributes.
 */
public final class ResourceUtils {
    private ResourceUtils() {
    }

    /** The attribute's value in the context's theme, or null when the theme does not set it. */
    public static TypedValue resolveAttribute(Context context, int attr) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, value, true)) {
            return value;
        }
        return null;
    }

    /**
     * The attribute's data (e.g. a colour); throws IllegalArgumentException naming [component]
     * when the theme does not set it.
     */
    public static int resolveOrThrow(Context context, int attr, String component) {
        TypedValue value = resolveAttribute(context, attr);
        if (value == null) {
            throw new IllegalArgumentException(component + " requires a value for the "
                    + context.getResources().getResourceName(attr) + " attribute to be set in the app theme.");
        }
        return value.data;
    }

    public static int resolveOrThrow(View view, int attr) {
        // The view's class name is used as the component in the error message.
        return resolveOrThrow(view.getContext(), attr, view.getClass().getCanonicalName());
    }

    /** A boolean attribute of the theme, or [defaultValue] when it is not set or not a boolean. */
    public static boolean getBoolean(Context context, int attr, boolean defaultValue) {
        TypedValue value = resolveAttribute(context, attr);
        if (value != null && value.type == TypedValue.TYPE_INT_BOOLEAN) {
            // A boolean true is stored as a non-zero int, not necessarily 1, so the value is
            // tested against 0.
            return value.data != 0;
        }
        return defaultValue;
    }
}
