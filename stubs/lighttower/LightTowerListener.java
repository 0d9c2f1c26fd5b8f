// Stand-in for the maker's "light tower" panel library (lighttower, not served): its close listener.
package lighttower;

public interface LightTowerListener {
    void onClose();
}
