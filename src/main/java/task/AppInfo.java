package task;

/** The app that a task last opened; sent to the page as JSON (field names are the page's). */
public class AppInfo {
    public boolean valid;
    public String appName;
    public String appSuffix = "";
}
