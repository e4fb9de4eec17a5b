package com.galveza.qy_portal.data;

import java.util.List;

/**
 * A to-do work item of the work bench ("todo" tab) and of the to-do apps: the flow instance and
 * the step waiting for the user, who started it, and the badges a row shows: deadline, urging
 * messages and commission (entrusted by or to the user).
 */
public class WorkBenchTodoItem {

    private String workflow_id;
    private int instance_id;
    private int node_id;
    private String step_id;
    private String step_title;
    private String title;
    private String menu_name;
    private String created_at;
    /**
     * Name of the user who started the flow.
     */
    private String start_handler;
    private String avatar;
    /**
     * Set when the user handles the step as an agent.
     */
    private String real_handler;
    /**
     * Null when the step has no deadline.
     */
    private DeadlineBean deadline;
    private ComissionedToBean comissioned_to;
    /**
     * Urging messages; the first one is shown.
     */
    private List<MessageBean> message;

    public String getWorkflow_id() {
        return workflow_id;
    }

    public void setWorkflow_id(String workflow_id) {
        this.workflow_id = workflow_id;
    }

    public int getInstance_id() {
        return instance_id;
    }

    public void setInstance_id(int instance_id) {
        this.instance_id = instance_id;
    }

    public int getNode_id() {
        return node_id;
    }

    public void setNode_id(int node_id) {
        this.node_id = node_id;
    }

    public String getStep_id() {
        return step_id;
    }

    public void setStep_id(String step_id) {
        this.step_id = step_id;
    }

    public String getStep_title() {
        return step_title;
    }

    public void setStep_title(String step_title) {
        this.step_title = step_title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMenu_name() {
        return menu_name;
    }

    public void setMenu_name(String menu_name) {
        this.menu_name = menu_name;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getStart_handler() {
        return start_handler;
    }

    public void setStart_handler(String start_handler) {
        this.start_handler = start_handler;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getReal_handler() {
        return real_handler;
    }

    public void setReal_handler(String real_handler) {
        this.real_handler = real_handler;
    }

    public DeadlineBean getDeadline() {
        return deadline;
    }

    public void setDeadline(DeadlineBean deadline) {
        this.deadline = deadline;
    }

    public ComissionedToBean getComissioned_to() {
        return comissioned_to;
    }

    public void setComissioned_to(ComissionedToBean comissioned_to) {
        this.comissioned_to = comissioned_to;
    }

    public List<MessageBean> getMessage() {
        return message;
    }

    public void setMessage(List<MessageBean> message) {
        this.message = message;
    }

    /**
     * The step's deadline: whether it has passed and the text describing it.
     */
    public static class DeadlineBean {

        private boolean is_chaoshi;
        private String chaoshi_text;

        public boolean isIs_chaoshi() {
            return is_chaoshi;
        }

        public void setIs_chaoshi(boolean is_chaoshi) {
            this.is_chaoshi = is_chaoshi;
        }

        public String getChaoshi_text() {
            return chaoshi_text;
        }

        public void setChaoshi_text(String chaoshi_text) {
            this.chaoshi_text = chaoshi_text;
        }
    }

    /**
     * Commission state: status is true when the step is commissioned, is_comissioned_me when it
     * was commissioned to the user (otherwise by the user).
     */
    public static class ComissionedToBean {

        private boolean is_comissioned_me;
        private boolean status;

        public boolean isIs_comissioned_me() {
            return is_comissioned_me;
        }

        public void setIs_comissioned_me(boolean is_comissioned_me) {
            this.is_comissioned_me = is_comissioned_me;
        }

        public boolean isStatus() {
            return status;
        }

        public void setStatus(boolean status) {
            this.status = status;
        }
    }

    /**
     * An urging message: who sent it and what it says.
     */
    public static class MessageBean {

        private String sender_name;
        private String msg;

        public String getSender_name() {
            return sender_name;
        }

        public void setSender_name(String sender_name) {
            this.sender_name = sender_name;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
