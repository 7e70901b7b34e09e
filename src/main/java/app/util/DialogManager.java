package app.util;

/**
 * Same shared dialog manager as {@link util.DialogManager}; {@code getInstance()} and
 * {@code DialogCallback} are inherited from it.
 */
public class DialogManager extends util.DialogManager {
}
