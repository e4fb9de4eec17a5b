package com.galveza.qy_portal.componentdata;

import android.text.TextUtils;

import com.altano.appresource.config.BaseInfo;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.qy_portal.component.ComponentData;

/**
 * Custom (web) component: a page shown inside the portal. The address comes with the component
 * ("link"); a path without a scheme is taken relative to the server. webHeight is the page height
 * measured after the first load, kept so a rebind does not jump.
 */
public class WebComponentData extends ComponentData {

    private String link;
    private int webHeight;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getWebHeight() {
        return webHeight;
    }

    public void setWebHeight(int webHeight) {
        this.webHeight = webHeight;
    }

    /**
     * Nothing to fetch: with an address the component is ready; without one it fails.
     */
    public void loadData() {
        if (!TextUtils.isEmpty(link) && !link.startsWith("http://") && !link.startsWith("https://")) {
            String base = BaseInfo.URL == null ? "" : BaseInfo.URL;
            link = (base.endsWith("/") ? base.substring(0, base.length() - 1) : base) + (link.startsWith("/") ? link : "/" + link);
        }
        if (TextUtils.isEmpty(link)) {
            setState(3);
            if (onComponentDataLoadListener != null) {
                onComponentDataLoadListener.onFail2(new ApiException(""));
            }
            return;
        }
        setState(2);
        if (onComponentDataLoadListener != null) {
            onComponentDataLoadListener.onSuccess2(this);
        }
    }
}
