/*
 * Holds service settings as unparsed strings, including timeout and repeatCount, which are read
 * and written only through the TOUT and CNT accessors.
 */
package jp.co.alridor.smartGLINK.lib;

class ServiceInfo {
    private String svc;
    private String url;
    private String count;
    private String interval;

    /**
     * These two fields have no matching accessor names; use getTOUT/setTOUT and getCNT/setCNT.
     */
    private String timeout;
    private String repeatCount;

    public ServiceInfo() {
    }
    /**
     * Copies svc, url, count and interval through the source's getters, and a null argument throws
     * NullPointerException.
     */
    public ServiceInfo(ServiceInfo data) {
        svc    = data.getSvc();
        url    = data.getUrl();
        count  = data.getCount();
        interval = data.getInterval();
    }


    public String getTOUT() {
        return timeout;
    }
    public void setTOUT(String timeout) {
        this.timeout = timeout;
    }
    public String getCNT() {
        return repeatCount;
    }
    public void setCNT(String repeatCount) {
        this.repeatCount = repeatCount;
    }
    public String getSvc() {
        return svc;
    }
    public void setSvc(String svc) {
        this.svc = svc;
    }
    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public String getCount() {
        return count;
    }
    public void setCount(String count) {
        this.count = count;
    }
    public String getInterval() {
        return interval;
    }
    public void setInterval(String interval) {
        this.interval = interval;
    }
}
