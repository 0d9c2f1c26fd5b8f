package setting;

import com.cytevex.widget.setting.view.ContainerView;

/**
 * Stand-in for the maker's settings-row library (not served): the screen that hosts a settings
 * list, as its presenters see it: the list they fill and update, and a busy indicator.
 */
public interface SettingView {
    ContainerView getContainerView();

    void setProgressVisible(boolean visible);
}
