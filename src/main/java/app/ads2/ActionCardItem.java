/*
 * Holds the data for a grid card: a title, a subtitle, a list of CardEntry values laid out with a
 * column count that starts at 4, and a listener told of clicks and like changes by entry position.
 */
package app.ads2;

import java.util.List;

import model.CardEntry;

public class ActionCardItem extends AdBaseItem {

    private ActionCardListener listener;
    private String title;
    private String subtitle;
    private List<CardEntry> items;
    private int columnCount = 4;

    public interface ActionCardListener {
        void onClick(int pos);

        /**
         * The like state arrives as an int rather than a boolean, next to the position it applies
         * to.
         */
        void onLiked(int pos, int isLiked);
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public String getTitle() {
        return title;
    }

    public List<CardEntry> getItems() {
        return items;
    }

    public ActionCardListener getListener() {
        return listener;
    }
}
