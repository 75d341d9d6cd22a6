/*
 * Callback with one method that takes any number of arguments of any type.
 */
package app.callback;

public interface ActionCallback {
    void invoke(Object... args);
}
