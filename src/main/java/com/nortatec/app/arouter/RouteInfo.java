/*
 * Holds what RouteParser.parseRoute makes of a url: the original url, a slash-joined target path,
 * a root path or type tag, and the query parameters read from the url.
 */
package com.nortatec.app.arouter;

import java.util.Map;

public class RouteInfo {
    private String fullPath;
    private Map<String, Object> params;
    private String rootPath;
    private String url;
    /**
     * Starts true, so a RouteInfo returned early by the parser still counts as internal; only a
     * non-jade scheme sets it to false.
     */
    private boolean internal = true;

    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public String getRootPath() {
        return rootPath;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isInternal() {
        return internal;
    }

    public void setInternal(boolean internal) {
        this.internal = internal;
    }
}
