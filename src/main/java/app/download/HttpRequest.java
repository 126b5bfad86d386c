package app.download;

/**
 * What an HTTP request is made of: its method, a tag naming its sender, its body and its address.
 */
public abstract class HttpRequest {
    public String method = "GET";
    public String tag;
    public byte[] body;

    public abstract String getUrl();
}
