/*
 * A plain mutable holder for four strings (url, returnUrl, presentUrl, filter), with a copy
 * constructor.
 */
package jp.co.alridor.smartGLINK.debug;

class Pickup {

    private String url;
    private String returnUrl;
    private String presentUrl;
    private String filter;

    /**
     * All four fields start as null until their setters are called.
     */
    public Pickup() {
    }

    /**
     * This copies each field through the source's getters; a null argument throws
     * NullPointerException, and because strings are immutable, later setter calls on either object
     * don't affect the other.
     */
    public Pickup(Pickup pickup) {
        url = pickup.getUrl();
        returnUrl = pickup.getReturnUrl();
        presentUrl = pickup.getPresentUrl();
        filter = pickup.getFilter();
    }

    public String getUrl() {
        return url;
    }
    public void setUrl(String _url) {
        url = _url;
    }

    public String getReturnUrl() {
        return returnUrl;
    }
    public void setReturnUrl(String _returnUrl) {
        returnUrl = _returnUrl;
    }

    public String getPresentUrl() {
        return presentUrl;
    }
    public void setPresentUrl(String _presentUrl) {
        presentUrl = _presentUrl;
    }

    public String getFilter() {
        return filter;
    }
    public void setFilter(String _filter) {
        filter = _filter;
    }
}
