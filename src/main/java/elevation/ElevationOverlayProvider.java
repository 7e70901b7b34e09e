package elevation;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.R;

import resources.ResourceUtils;
import theme.ThemeColors;

/**
 * Provides support for applying dynamic elevation overlay to surfaces.
 *
 * <p>It will calculate the correct elevation overlay for colors based on their alpha and the
 * elevation of the surface relative to the background.
 */
public class ElevationOverlayProvider {
  public final boolean elevationOverlayEnabled;
  public final int elevationOverlayColor;
  public final int surfaceColor;

  public final float displayDensity;

  /**
   * Theme values are read once here, so later theme changes are not seen. A missing attribute
   * leaves overlays disabled and both colors transparent.
   */
  public ElevationOverlayProvider(Context context) {
    this.elevationOverlayEnabled =
        ResourceUtils.getBoolean(context, R.attr.elevationOverlayEnabled, false);
    this.elevationOverlayColor = ThemeColors.getThemeColor(context, R.attr.elevationOverlayColor, Color.TRANSPARENT);
    this.surfaceColor = ThemeColors.getThemeColor(context, R.attr.colorSurface, Color.TRANSPARENT);
    this.displayDensity = context.getResources().getDisplayMetrics().density;
  }

  /**
   * When a surface is elevated over another surface, a light overlay (calculated in conjunction
   * with the theme's {@code colorSurface}) appears over the surface to indicate the elevation.
   *
   * @param elevation The elevation of the view.
   * @return Alpha value to apply to an elevated surface.
   */
  public float calculateOverlayAlpha(float elevation) {
    // A non-positive density would make the division below meaningless. Flat or negative elevation
    // gets no overlay.
    if (displayDensity <= 0 || elevation <= 0) {
      return 0f;
    }

    // The overlay alpha (from 0 to 1) is computed as (4.5 * ln(elevation / density + 1) + 2) / 100.
    float alpha = (((float) Math.log1p(elevation / displayDensity)) * 4.5f + 2) / 100f;
    // Elevation overlays are semi-transparent
    return Math.min(alpha, 1f);
  }

  /** Applies a semi-transparent overlay to a given color to simulate elevation. */
  public int compositeOverlay(int surfaceColor, float elevation) {
    // apply an overlay to the surface color
    float alpha = calculateOverlayAlpha(elevation);
    // The surface is made opaque before blending so its own alpha does not weaken the mix. The
    // original alpha is put back afterwards.
    int elevatedSurfaceColor =
        ThemeColors.blendWithAlpha(
            ColorUtils.setAlphaComponent(surfaceColor, 255), elevationOverlayColor, alpha);
    // Preserve the alpha of the surface color
    return ColorUtils.setAlphaComponent(elevatedSurfaceColor, Color.alpha(surfaceColor));
  }

  /**
   * Applies a semi-transparent overlay to a given surface color to simulate elevation only if its
   * current {@code color} matches the {@code colorSurface} in the current theme.
   *
   * @param surfaceColor the surface color.
   * @param elevation the elevation for the surface color.
   * @return a color with an overlay applied if the color is surface color and elevation overlays
   *     are enabled.
   */
  public int applyElevationOverlay(int surfaceColor, float elevation) {
    // if the background for this view is a surface color, and elevation is overlay enabled then
    // adjust the overlay.
    if (elevationOverlayEnabled && isSurfaceColor(surfaceColor)) {
      return compositeOverlay(surfaceColor, elevation);
    }
    // If we don't apply elevation overlays, we simply return the surfaceColor
    return surfaceColor;
  }

  public boolean isElevationOverlayEnabled() {
    return elevationOverlayEnabled;
  }

  /**
   * Only the RGB channels are compared, so a translucent copy of the theme surface still counts as
   * surface.
   */
  public final boolean isSurfaceColor(int color) {
    // Saturate alpha to ignore opacity differences of the surface color.
    color = ColorUtils.setAlphaComponent(color, 255);
    return color == surfaceColor;
  }
}
