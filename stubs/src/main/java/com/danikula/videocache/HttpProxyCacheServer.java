// Stand-in for AndroidVideoCache 2.7 (com.danikula.videocache.HttpProxyCacheServer), a loopback
// proxy that caches videos while they play: here no proxy runs and videos play from their own url.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {

    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
