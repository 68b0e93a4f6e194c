/*
 * Callbacks for a plugin load: progress for a package, the final outcome, and a message for a
 * package.
 */
package app.util;

public interface PluginListener {
    void onResult(String name, boolean success);

    void onStatus(String packageName, int status);

    void onMessage(String packageName);
}
