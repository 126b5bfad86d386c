package app.download;

/**
 * The body text is encoded with the platform default charset. The two-argument constructor always
 * uses a fixed tag.
 */
public final class PostRequest extends HttpRequest {
    public String url;

    public PostRequest(String url, String body) {
        this.method = "POST";
        this.url = url;
        this.tag = "@cuk";
        this.body = body.getBytes();
    }

    public PostRequest(String url, String body, String tag) {
        this.method = "POST";
        this.url = url;
        this.tag = tag;
        this.body = body.getBytes();
    }

    @Override
    public final String getUrl() {
        return this.url;
    }
}
