/*
 * Shows one comment and its author per page in a ViewPager, and cycles through the comment list
 * without end. getCount reports a huge page count for any non-empty list. instantiateItem maps
 * each position back into the list with a modulo, inflates a fresh page and attaches it to the
 * container. The page view itself is the key object that the pager hands back, so destroyItem
 * removes it directly and isViewFromObject compares the view with that object. Comment is an
 * immutable, null-checked pair of text and author with value equality.
 */
package app.exercise.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.evvavo.shap.for_.you.R;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class CommentPagerAdapter extends PagerAdapter {
    private final Context context;
    /**
     * The list reference is stored as passed, not copied.
     */
    private List<Comment> comments;
    private LayoutInflater inflater;

    public static final class Comment {
        private final String comment;
        private final String name;

        /**
         * Both arguments must be non-null; checkNotNullParameter throws otherwise.
         */
        public Comment(String comment, String name) {
            Intrinsics.checkNotNullParameter(comment, "comment");
            Intrinsics.checkNotNullParameter(name, "name");
            this.comment = comment;
            this.name = name;
        }

        public final String getComment() {
            return this.comment;
        }

        public final String getName() {
            return this.name;
        }

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof Comment)) {
                return false;
            }
            Comment comment = (Comment) other;
            if (!Intrinsics.areEqual(this.comment, comment.comment)) {
                return false;
            }
            return Intrinsics.areEqual(this.name, comment.name);
        }

        public int hashCode() {
            // Combines the same two fields that equals compares, so equal comments hash alike;
            // neither field can be null, so this never throws.
            return (this.comment.hashCode() * 31) + this.name.hashCode();
        }

        public String toString() {
            return "Comment(comment=" + this.comment + ", name=" + this.name + ')';
        }
    }

    public CommentPagerAdapter(Context context, List<Comment> list) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(list, "comments");
        this.context = context;
        this.comments = list;
        LayoutInflater layoutInflaterFrom = LayoutInflater.from(context);
        Intrinsics.checkNotNullExpressionValue(layoutInflaterFrom, "from(context)");
        this.inflater = layoutInflaterFrom;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Intrinsics.checkNotNullParameter(container, "container");
        Intrinsics.checkNotNullParameter(object, "object");
        // The object is the view returned by instantiateItem, so it can be removed without a
        // lookup.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Any non-empty list reports Integer.MAX_VALUE pages, so the pager can scroll practically
        // without end.
        if (this.comments != null && !this.comments.isEmpty()) {
            return Integer.MAX_VALUE;
        }
        return 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Intrinsics.checkNotNullParameter(container, "container");
        // Pages repeat endlessly over the comment list
        int index = position % this.comments.size();
        // Inflated with no parent, so it is not attached here; addView below attaches it to the
        // pager.
        View view = this.inflater.inflate(R.layout.view_pager_comment_item, (ViewGroup) null);
        TextView textView = (TextView) view.findViewById(R.id.view_pager_comment_item_content);
        TextView textView2 = (TextView) view.findViewById(R.id.view_pager_comment_item_name);
        textView.setText(this.comments.get(index).getComment());
        // The author is prefixed with a hyphen, so a name X shows as "-X".
        textView2.setText("-" + this.comments.get(index).getName());
        container.addView(view);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(object, "object");
        return Intrinsics.areEqual(view, object);
    }
}
