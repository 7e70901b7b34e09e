package listener;

/** Clicks on a workout row of SportListAdapter. */
public interface OnSportClickListener {

    /** A row was tapped: sportId is the end-time key of the record, sportType its sport code. */
    void onClickItem(long sportId, int sportType);

    /** The delete action of the row with this end-time key was chosen. */
    void delete(long sportId);
}
