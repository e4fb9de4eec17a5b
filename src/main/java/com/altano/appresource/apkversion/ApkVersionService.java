package com.altano.appresource.apkversion;

import java.util.Map;

import p.a.s_2;

import x.a0.d;
import x.a0.e;
import x.a0.f;
import x.a0.o_2;

/*-版本检测-*/
public interface ApkVersionService {
    
    @f("sapi/admin/apk/checkUpdate")
    s_2<String> versionCheck();
    
    @f("api/user/offline/getUpdateList")
    s_2<String> getOffLineList();
    
    @f("api/user/offline/getUpdateStatus")
    s_2<String> getOffLineStatus();
    
    /**
     * The entId argument fills the {entId} segment, so each enterprise's request goes to its own
     * space-prefixed path.
     */
    @e
    @o_2("space-{entId}/api/information/data/yonghuqiandao/")
    s_2<String> sign(@x.a0.s_2("entId") String entId, @d Map<String, String> map);
    
}
