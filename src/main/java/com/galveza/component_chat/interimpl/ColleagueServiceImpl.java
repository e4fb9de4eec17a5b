package com.galveza.component_chat.interimpl;

import android.content.Context;

import com.altano.base.httplib.callback.AyResponseCallback;
import com.galveza.component_chat.api.ChatService;

import java.util.List;

/** Address book of an enterprise for picking colleagues (see ChatService.loadContacts). */
public class ColleagueServiceImpl {

    /**
     * One page of the address book of entId: the whole book (letter "") or the group of letter,
     * from loadCount members on; recent are recently picked department ids. The callback gets a
     * ColleagueBean.
     */
    public static void getColleagues(Context context, String entId, boolean isRefresh, boolean withDpt, List recent,
                                     String letter, int loadCount, AyResponseCallback callback) {
        ChatService.loadContacts(entId, isRefresh, withDpt, recent, letter == null ? "" : letter, loadCount, callback);
    }
}
