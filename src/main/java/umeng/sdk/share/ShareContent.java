/*
 * Carries a title, body text, image description, target URL and an untyped extra object from the
 * caller to the share code. Every field is a plain get/set pair with no validation, so any field
 * left unset stays null.
 */
package umeng.sdk.share;

/**
 * Content handed to the share engines; extra carries engine-specific data (a comma-separated
 * picture list for the multi-picture engine).
 */
public class ShareContent {
    private String title;
    private String content;
    private String imageDesc;
    private String targetUrl;
    /**
     * Typed as Object, so each reader must cast it to whatever type its engine expects.
     */
    private Object extra;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageDesc() {
        return imageDesc;
    }

    public void setImageDesc(String imageDesc) {
        this.imageDesc = imageDesc;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }
}
