package app.util;

/**
 * Skin-aware image loader used by the dial push dialog; lookup and loading are those of
 * {@link SkinImageLoader}.
 */
public class StreetViewDelegate extends SkinImageLoader {
}
