package com.galveza.export.appcenter;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Extends ARouter's IProvider, not com.galveza.db.provider.IProvider of the same name.
 */
public interface IAppCenterApiService extends IProvider {


    void getAppCollection(Object dataGetter, Object callback);
}
