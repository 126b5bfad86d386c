package app.download;

/**
 * The body is str2 encoded with the platform default charset. The two-argument constructor always
 * uses a fixed tag.
 */
public final class PostRequest extends HttpRequest {
    public String url;

    public PostRequest(String str, String str2) {
        this.method = "POST";
        this.url = str;
        this.tag = "@cuk";
        this.body = str2.getBytes();
    }

    public PostRequest(String str, String str2, String str3) {
        this.method = "POST";
        this.url = str;
        this.tag = str3;
        this.body = str2.getBytes();
    }

    @Override
    public final String getUrl() {
        return this.url;
    }
}
