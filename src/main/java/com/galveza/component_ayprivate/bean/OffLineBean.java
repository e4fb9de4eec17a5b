package com.galveza.component_ayprivate.bean;

/**
 * One enterprise under maintenance (api/user/offline/getUpdateList): its name and the end time.
 */
public class OffLineBean {

    private String ent_name;
    private String end_time;

    public String getEnt_name() {
        return ent_name;
    }

    public void setEnt_name(String ent_name) {
        this.ent_name = ent_name;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }
}
