package app.sheet;

import com.google.android.material.expandable.ExpandableTransformationWidget;

/**
 * A View that can be expanded, with the id of the component it expands into; its state is kept
 * by an {@link ExpandableHelper}.
 */
public interface ExpandableView extends ExpandableTransformationWidget {
}
