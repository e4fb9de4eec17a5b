/*
 * Base fragment whose subclasses must implement search by text and enterprise id, and
 * statusChange.
 */
package com.galveza.component_chat;

import com.altano.appresource.BaseFragment2;

public abstract class ChatBaseFragment extends BaseFragment2 {

    public abstract void search(String text, String entId);

    public abstract void statusChange();

}
