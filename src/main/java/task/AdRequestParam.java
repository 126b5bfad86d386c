package task;

/** The app last opened by a task, until the page has been told. */
public class AdRequestParam {
    public static AppInfo appInfo = new AppInfo();

    public static void setAppInfo(AppInfo info) {
        appInfo = info;
    }
}
