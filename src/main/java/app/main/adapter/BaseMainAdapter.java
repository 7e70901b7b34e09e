/*
 * Abstract RecyclerView adapter base that keeps a public label string and makes subclasses report
 * a label through getLabel.
 */
package app.main.adapter;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseMainAdapter extends RecyclerView.Adapter {

    public String label;

    public abstract String getLabel();
    public void setLabel(String title) {
        this.label = title;
    }
}
