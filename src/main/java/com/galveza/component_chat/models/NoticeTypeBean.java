/*
 * Holds notice categories grouped under four sections and flattens them into one mixed list for
 * display. getSortList walks the sections in a fixed order: work, application, account, then
 * system. For each non-empty section it adds the section name as a String, followed by that
 * section's IncludeBean entries, so callers must check the type of each element.
 */
package com.galveza.component_chat.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NoticeTypeBean implements Serializable {
    private FirstBean work;
    private FirstBean application;
    private FirstBean account;
    private FirstBean system;

    /**
     * Returns a raw List that mixes String headers with IncludeBean items. A section that is null,
     * or whose include list is null or empty, adds nothing, not even its header. Example: work
     * with entries a and b plus system with entry c gives [workName, a, b, systemName, c].
     */
    public List getSortList() {
        List list = new ArrayList();
        // The header is added only after the emptiness check, so a header never appears without at
        // least one entry after it.
        if (work != null && work.getInclude() != null && work.getInclude().size() > 0) {
            list.add(work.getName());
            for (FirstBean.IncludeBean neibu : work.getInclude()) {
                list.add(neibu);
            }
        }

        if (application != null && application.getInclude() != null && application.getInclude().size() > 0) {
            list.add(application.getName());
            for (FirstBean.IncludeBean neibu : application.getInclude()) {
                list.add(neibu);
            }
        }

        if (account != null && account.getInclude() != null && account.getInclude().size() > 0) {
            list.add(account.getName());
            for (FirstBean.IncludeBean neibu : account.getInclude()) {
                list.add(neibu);
            }
        }

        if (system != null && system.getInclude() != null && system.getInclude().size() > 0) {
            list.add(system.getName());
            for (FirstBean.IncludeBean neibu : system.getInclude()) {
                list.add(neibu);
            }
        }
        return list;
    }
    public FirstBean getWork() {
        return work;
    }

    public void setWork(FirstBean work) {
        this.work = work;
    }

    public FirstBean getApplication() {
        return application;
    }

    public void setApplication(FirstBean application) {
        this.application = application;
    }

    public FirstBean getAccount() {
        return account;
    }

    public void setAccount(FirstBean account) {
        this.account = account;
    }

    public FirstBean getSystem() {
        return system;
    }

    public void setSystem(FirstBean system) {
        this.system = system;
    }

    /**
     * One section: its display name and the entries grouped under it, which getSortList emits in
     * list order.
     */
    public static class FirstBean implements Serializable {
        private String name;
        private List<IncludeBean> include;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<IncludeBean> getInclude() {
            return include;
        }

        public void setInclude(List<IncludeBean> include) {
            this.include = include;
        }

        public static class IncludeBean implements Serializable {
            private String app;
            private String name;
            /**
             * Defaults to true, so an entry stays checked unless setCheck(false) is called or the
             * deserialized data sets it otherwise.
             */
            private boolean isCheck = true;

            public String getApp() {
                return app;
            }

            public void setApp(String app) {
                this.app = app;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public boolean isCheck() {
                return isCheck;
            }

            public void setCheck(boolean check) {
                isCheck = check;
            }
        }
    }
}
