/*
 * Immutable description of a band's dial layout, set once through the constructor and read through
 * getters, with no behaviour of its own. The fields are final, but the elements list is stored as
 * it was passed, so later changes to that list show through getElements.
 */
package dial;

import com.pritezo.fitcloud.sdk.v2.model.settings.dial.FcShape;

import java.util.List;

/**
 * Dial (watch face) layout of a band: screen size, shape, dial version, the dial space elements,
 * total space size, number of dials and the selected dial.
 */
public class DialConfig {
    private final int width;
    private final int height;
    /**
     * The numeric shape id is kept beside the FcShape value; both come from the caller, and
     * nothing here checks them against each other.
     */
    private final int shapeId;
    private final FcShape shape;
    private final String version;
    private final List<DialElement> elements;
    private final int spaceSize;
    private final int dialNumber;
    private final int selectedIndex;

    public DialConfig(int width, int height, int shapeId, FcShape shape, String version, List<DialElement> elements,
                      int spaceSize, int dialNumber, int selectedIndex) {
        this.width = width;
        this.height = height;
        this.shapeId = shapeId;
        this.shape = shape;
        this.version = version;
        this.elements = elements;
        this.spaceSize = spaceSize;
        this.dialNumber = dialNumber;
        this.selectedIndex = selectedIndex;
    }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public int getShapeId() { return shapeId; }

    public FcShape getShape() { return shape; }

    public String getVersion() { return version; }

    public List<DialElement> getElements() { return elements; }

    public int getSpaceSize() { return spaceSize; }

    public int getDialNumber() { return dialNumber; }

    public int getSelectedIndex() { return selectedIndex; }
}
