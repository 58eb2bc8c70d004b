package unnamed;

/** What a guide card's action button does. */
public interface GuideActionListener {
    /**
     * Run by GuideActionClickListener on every click of the card's button.
     */
    void onAction();
}
