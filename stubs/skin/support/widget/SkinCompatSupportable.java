// Stand-in for skin-support's skin.support.widget.SkinCompatSupportable: implemented by objects that refresh themselves on a skin change.
package skin.support.widget;

public interface SkinCompatSupportable {
    void applySkin();
}
