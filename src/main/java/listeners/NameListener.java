package listeners;

/**
 * Told the name of a recorded-voice clip once it has been played.
 */
public interface NameListener {
    void onNameSelected(String name);
}
