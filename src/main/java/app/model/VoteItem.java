package app.model;

/**
 * One choice of the review vote questionnaire: its number, text and whether the reader chose it
 * ("Y").
 */
public final class VoteItem {
    public String itemNo;
    public String itemText;
    public String isItemVote;
}
