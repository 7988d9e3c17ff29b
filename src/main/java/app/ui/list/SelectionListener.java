package app.ui.list;

/**
 * Told the number of checked apps whenever a row's checkbox changes.
 */
public interface SelectionListener {
    /**
     * count includes checked apps that a search currently hides.
     */
    void updateDeleteButton(int count);
}
