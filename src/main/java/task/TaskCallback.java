/*
 * Success and failure answers of a page's task, each with a JSON body.
 */
package task;

public interface TaskCallback {
    void onSuccess(String json);

    void onFail(String json);
}
