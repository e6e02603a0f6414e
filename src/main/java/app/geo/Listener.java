/*
 * Callbacks for named text values, named typed byte data and completion.
 */
package app.geo;

public interface Listener {
    void onText(String name, String text);
    void onBytes(String name, byte[] data, String type);
    void onComplete();
}
