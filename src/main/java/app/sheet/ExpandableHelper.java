package app.sheet;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Expandable view presenter helper.<br>
 * 当Sheet弹出或者隐藏状态改变后，其他View可以通过重写{@link CoordinatorLayout.Behavior#onDependentViewChanged}得到sheet的状态
 */
public final class ExpandableHelper {

  public final View view;
  /**
   * 是否处于展开状态
   */
  public boolean expanded = false;
  public int expandedComponentId = 0;

  /**
   * @param fragment the expandable view; it must be a {@link View}
   */
  public ExpandableHelper(ExpandableView fragment) {
    // Throws ClassCastException at construction if the expandable view is not also a View.
    this.view = (View) fragment;
  }

  /**
   * 通知依赖View当前组件状态已更新
   */
  public final void dispatchDependentChanges() {
    // Only a direct CoordinatorLayout parent is notified; under any other parent, or when
    // detached, this does nothing.
    ViewParent parent = view.getParent();
    if (parent instanceof CoordinatorLayout) {
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) parent;
      coordinatorLayout.dispatchDependentViewsChanged(view);
    }
  }

  public int getExpandedComponentId() {
    return expandedComponentId;
  }

  /**
   * @return Returns {@code true} if the widget is expanded (visible), and {@code false}
   *     otherwise.
   */
  public boolean isExpanded() {
    return expanded;
  }

  /**
   * Restores the expanded state from a {@link Bundle}.
   */
  public void onRestoreInstanceState(Bundle savedInstanceState) {
    // The keys must match onSaveInstanceState; absent keys fall back to collapsed and id 0. The
    // bundle must be non-null.
    expanded = savedInstanceState.getBoolean("expanded", false);
    expandedComponentId = savedInstanceState.getInt("expandedComponentIdHint", 0);
    // A restored collapsed state notifies no dependents, so they keep whatever state they last
    // saw.
    if (expanded) {
      dispatchDependentChanges();
    }
  }

  /**
   * Saves the expanded state into a new {@link Bundle}.
   */
  public Bundle onSaveInstanceState() {
    Bundle bundle = new Bundle();
    bundle.putBoolean("expanded", expanded);
    bundle.putInt("expandedComponentIdHint", expandedComponentId);
    return bundle;
  }

  /**
   * Sets the expandable view expandable state
   * @param expanded {@code true} for expanding and {@code false} for collapsing
   *
   * @return {@code true} if the state should be changes, {@code false} if the widget already has
   *     the provided expandable state
   */
  public boolean setExpanded(boolean expanded) {
    // Dependents are notified only on an actual change, so repeating the current state dispatches
    // nothing.
    boolean changed = this.expanded != expanded;
    if (changed) {
      this.expanded = expanded;
      dispatchDependentChanges();
    }
    return changed;
  }

  /**
   * Sets the ID of the component that caused the expand-collapse action.
   */
  public void setExpandedComponentId(int componentId) {
    this.expandedComponentId = componentId;
  }
}
