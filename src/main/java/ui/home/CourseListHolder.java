/*
 * Binds a horizontal list of courses to a RecyclerView inside the given view, filling it
 * synchronously from the course repository during construction. Tapping a course opens its detail
 * screen, using the Context taken from the view. Spacing comes from ItemSpacingDecoration, with a
 * wide gap at both ends and a narrow gap between items.
 */
package ui.home;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.explore.adapters.CourseDelegate;

import com.evvavo.shap.for_.you.R;
import com.evvavo.shap.for_.you.activity.CourseDetailActivity;
import com.evvavo.shap.for_.you.data.Course;
import com.evvavo.shap.for_.you.data.CourseRepository;

import listeners.ItemClickListener;

import com.drakeet.multitype.MultiTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class CourseListHolder {
    private MultiTypeAdapter adapter;
    private View rootView;
    private Context context;

    public CourseListHolder(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        this.rootView = view;
        // The context is saved before setupList runs, because the layout manager, the dimension
        // lookups and click handling all read it.
        Context context = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "view.context");
        this.context = context;
        setupList();
    }

    /**
     * Lets the anonymous listener in setupList reach the private context.
     */
    public static final Context getContext(CourseListHolder holder) {
        return holder.context;
    }

    private final void setupList() {
        RecyclerView recyclerView = this.rootView.findViewById(R.id.rv_course_list);
        ItemClickListener<Course> listener = new ItemClickListener<Course>() {
            @Override
            public void onItemClick(Course item, int position) {
                Intrinsics.checkNotNullParameter(item, "item");
                // A tap on the whole item starts the detail activity with the tapped course. Taps
                // on inner views only check their arguments and do nothing else.
                CourseDetailActivity.Companion.start(CourseListHolder.getContext(CourseListHolder.this), item);
            }

            @Override
            public void onItemViewClick(Course item, int position, View source) {
                Intrinsics.checkNotNullParameter(item, "item");
                Intrinsics.checkNotNullParameter(source, "source");
            }
        };
        this.adapter = new MultiTypeAdapter();
        this.adapter.register(Course.class, new CourseDelegate(listener));
        List<Course> courses = CourseRepository.Companion.getInstance().getCourses();
        // The repository's courses are copied into a fresh list, so the adapter holds its own list
        // rather than the one returned by the repository.
        List list = new ArrayList();
        list.addAll(courses);
        MultiTypeAdapter multiTypeAdapter = this.adapter;
        if (multiTypeAdapter != null) {
            multiTypeAdapter.setItems(list);
        }
        // Orientation 0 is horizontal and not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(this.context, 0, false));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(this.adapter);
        int padding = (int) this.context.getResources().getDimension(R.dimen.padding_xxl_1);
        int startPadding = (int) this.context.getResources().getDimension(R.dimen.padding_sm_2);
        // padding_xxl_1 goes before the first item and after the last one, and padding_sm_2 goes
        // before every item after the first.
        recyclerView.addItemDecoration(new ItemSpacingDecoration(padding, startPadding));
    }
}
