package model;

import android.net.Uri;

/** A deep link of a task: the link and the app that opens it (null when no installed app does). */
public class DeepLinkInfo {
    public Uri uri;
    public String packageName;
}
