/*
 * ARouter provider contract that other modules call to open the work circle page.
 */
package com.galveza.export.workworld;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IWorkCircleService extends IProvider {

	/**
	 * 打开工作圈页面
	 */
	void navigateWorkCirclePage();
}
