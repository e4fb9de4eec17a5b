/*
 * Base fragment holding a listener that receives check changes as a position and a total count.
 */
package com.altano.coreflow.info;

import com.altano.appresource.BaseFragment2;

public class InfoBaseFragment extends BaseFragment2 {

    public CheckChangeListener listener;

    public interface CheckChangeListener {
        void checkChange(int position, int totalCount);
    }
}
