package contract;

import com.cytevex.widget.setting.view.ContainerView;

/**
 * The settings screen as its presenter (SettingPresenter) sees it: the list that holds the rows
 * and a progress indicator.
 */
public interface SettingView {

    ContainerView getSettingContainer();

    void showLoading(boolean show);

    /** The Google Fit row was tapped: a progress shows until the connection answers. */
    default void googleFitConnecting(boolean connecting) {
        showLoading(connecting);
    }
}
