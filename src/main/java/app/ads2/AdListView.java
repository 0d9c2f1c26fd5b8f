/*
 * Ad item whose listener supplies the list entries, receives the selected one and can clear them.
 */
package app.ads2;

import java.util.List;

public final class AdListView extends AdBaseItem {
  

    private AdListListener listener;

    public interface AdListListener {

        List<AdListEntry> getItems();

        void onItemSelected(AdListEntry entry);

        void clear();
    }

    public AdListListener getListener() {
        return listener;
    }

    /**
     * Each entry starts with an empty title and subtitle and a count of zero.
     */
    public static class AdListEntry {

        public String title = "";
        public String subtitle = "";
        public int count = 0;
    }
}
