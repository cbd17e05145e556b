/*
 * Holds a URL, its post data and a component sequence, and can join the first two into one string.
 */
package com.melsaro.rum.repository.dataaccesslayer.beans.dataobject;

/*
This class represent a url or post data field in page object.
 */
public class URLData extends BaseData {

    private String url;
    private String postData;
    private int compoenentSeq;

    public URLData() {
    }

    public int getCompoenentSeq() {
        return compoenentSeq;
    }

    public void setCompoenentSeq(int compoenentSeq) {
        this.compoenentSeq = compoenentSeq;
    }

    /**
     * compoenentSeq stays 0 when this constructor is used.
     */
    public URLData(String url, String postData) {
        this.url = url;
        this.postData = postData;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPostData() {
        return postData;
    }

    public void setPostData(String postData) {
        this.postData = postData;
    }


    /**
     * Returns null if both parts are null, and the non-null part if only one is null. Otherwise it
     * appends postData after ? when url has none, or after & when it has one: /a with x=1 gives
     * /a?x=1, and /a?b=2 gives /a?b=2&x=1. An empty postData still adds the separator, giving /a?.
     */
    public String getAsFullURL() {
        if (null == url && postData == null) {
            return null;
        }
        if (url == null) {
            return postData;
        } else if (postData == null) {
            return url;
        } else {
            StringBuffer fullUrlSb = new StringBuffer(url);
            if (url.indexOf("?") == -1) {
                fullUrlSb.append("?").append(postData);
            } else {
                fullUrlSb.append("&").append(postData);
            }
            return fullUrlSb.toString();
        }
    }

}
