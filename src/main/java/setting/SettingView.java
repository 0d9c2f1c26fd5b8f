package setting;

import com.cytevex.widget.setting.view.ContainerView;

/**
 * A screen that shows a settings list built by a presenter (the debug page, the voice page): the
 * list the presenter fills, and a progress indicator.
 */
public interface SettingView {

    ContainerView getContainerView();

    void setProgressVisible(boolean visible);
}
