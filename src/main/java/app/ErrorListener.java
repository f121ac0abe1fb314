/*
 * Receives exceptions that AppSettings catches while loading or storing its property files.
 */
package app;

public interface ErrorListener {

    void onError(Exception e);
}
