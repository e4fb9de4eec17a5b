/*
 * Declares the two operations that these fragments must implement: refreshing data, and searching
 * by a keyword and a department id.
 */
package com.galveza.organizationstructure.fragment;

import com.altano.appresource.BaseFragment2;

/**
 * base fragment
 */
public abstract class OrgBaseFragment extends BaseFragment2 {

  /**
   * 刷新数据
   */
  public abstract void refreshData();

  public abstract void search(String keyword, String departmentSmallId);
}
