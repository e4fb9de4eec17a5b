package com.galveza.export.lego;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Provider /lego/api/legoMobile of the lego mobile module.
 */
public interface ILegoMobileService extends IProvider {
    void navigateLegoMobilePage(LegoMobileParam param);
}
