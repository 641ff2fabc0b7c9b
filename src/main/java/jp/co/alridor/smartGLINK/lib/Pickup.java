/*
 * Holds four string settings with plain getters and setters, plus a copy constructor.
 */
package jp.co.alridor.smartGLINK.lib;

class Pickup {
    private String url;
    private String returnUrl;
    private String presentUrl;
    private String filter;
    public Pickup() {
    }
    /**
     * Copies all four fields through the source's getters, so a null argument throws
     * NullPointerException.
     */
    public Pickup(Pickup data) {
        url        = data.getUrl();
        returnUrl  = data.getReturnUrl();
        presentUrl = data.getPresentUrl();
        filter     = data.getFilter();
    }
    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public String getReturnUrl() {
        return returnUrl;
    }
    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }
    public String getPresentUrl() {
        return presentUrl;
    }
    public void setPresentUrl(String presentUrl) {
        this.presentUrl = presentUrl;
    }
    public String getFilter() {
        return filter;
    }
    public void setFilter(String filter) {
        this.filter = filter;
    }
}
