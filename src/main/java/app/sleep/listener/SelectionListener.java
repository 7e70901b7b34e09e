/*
 * Declares the list item callbacks for selecting or deleting an entry by position.
 */
package app.sleep.listener;

public interface SelectionListener {

    void select(int position);

    void delete(int position);
}
