package premium;

import com.cytevex.widget.setting.view.RowDescriptor;

/**
 * The settings tab's "Go Premium" row (shown to users who are not premium), drawn by
 * {@link PremiumItemView}.
 */
public class CourseItem extends RowDescriptor {

    public CourseItem(int id) {
        super(id);
    }

    @Override
    public CourseItem onClick(OnItemClickListener listener) {
        super.onClick(listener);
        return this;
    }
}
