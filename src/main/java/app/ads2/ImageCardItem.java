/*
 * Ad item for a single CardEntry shown as an image card. Its listener hears when the ImageView is
 * shown or hidden, and when the card is clicked.
 */
package app.ads2;

import android.widget.ImageView;

import model.CardEntry;

public final class ImageCardItem extends AdBaseItem {

   

    private CardEntry item;

    private ImageCardListener listener;

    public interface ImageCardListener {

        void onImageShown(ImageView imageView);

        void onImageHidden(ImageView imageView);

        void onCardClick();
    }

    public ImageCardListener getListener() {
        return listener;
    }

    public CardEntry getItem() {
        return item;
    }
}
