/*
 * Lifecycle actions a callback handles: start, stop, pause and resume.
 */
package app.tasks;

public interface TaskCallback {
    void start();

    void stop();

    void pause();

    void resume();
}
