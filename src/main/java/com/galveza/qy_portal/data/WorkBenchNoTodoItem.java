package com.galveza.qy_portal.data;

import java.util.List;

public class WorkBenchNoTodoItem {

    private String avatar;
    private String created_at;
    private String instance_status;
    private String menu_name;
    private String title;
    private String update_at;
    private String workflow_id;
    /**
     * Kept as an int; the view turns it into a String for FlowParam.
     */
    private int instance_id;
    /**
     * Only the last element's step_id is used, as the node id in FlowParam.
     */
    private List<CurrentStepsBean> current_steps;
    /**
     * Only the last element's step_id is used, as the step id in FlowParam.
     */
    private List<MyStepsBean> my_steps;

    public String getAvatar() {
        return avatar;
    }

    public String getCreated_at() {
        return created_at;
    }

    public List<CurrentStepsBean> getCurrent_steps() {
        return current_steps;
    }

    public int getInstance_id() {
        return instance_id;
    }

    public String getInstance_status() {
        return instance_status;
    }

    public String getMenu_name() {
        return menu_name;
    }

    public List<MyStepsBean> getMy_steps() {
        return my_steps;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdate_at() {
        return update_at;
    }

    public String getWorkflow_id() {
        return workflow_id;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setCurrent_steps(List<CurrentStepsBean> current_steps) {
        this.current_steps = current_steps;
    }

    public void setInstance_id(int instance_id) {
        this.instance_id = instance_id;
    }

    public void setInstance_status(String instance_status) {
        this.instance_status = instance_status;
    }

    public void setMenu_name(String menu_name) {
        this.menu_name = menu_name;
    }

    public void setMy_steps(List<MyStepsBean> my_steps) {
        this.my_steps = my_steps;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdate_at(String update_at) {
        this.update_at = update_at;
    }

    public void setWorkflow_id(String workflow_id) {
        this.workflow_id = workflow_id;
    }

    /**
     * One of the user's own steps in the instance: a label and a step id.
     */
    public static class MyStepsBean {

        private String label;
        private String step_id;

        public String getLabel() {
            return label;
        }

        public String getStep_id() {
            return step_id;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setStep_id(String step_id) {
            this.step_id = step_id;
        }
    }

    /**
     * One current step of the instance, with its commission state, node id, title, deadline and
     * handlers.
     */
    public static class CurrentStepsBean {

        private ComissionedToBean comissioned_to;
        private int node_id;
        private String step_id;
        private String step_title;
        /**
         * Element type is unspecified, so readers must cast each entry themselves.
         */
        private List<?> deadline;
        private List<StepHandlersBean> step_handlers;

        public ComissionedToBean getComissioned_to() {
            return comissioned_to;
        }

        public List<?> getDeadline() {
            return deadline;
        }

        public int getNode_id() {
            return node_id;
        }

        public List<StepHandlersBean> getStep_handlers() {
            return step_handlers;
        }

        public String getStep_id() {
            return step_id;
        }

        public String getStep_title() {
            return step_title;
        }

        public void setComissioned_to(ComissionedToBean comissioned_to) {
            this.comissioned_to = comissioned_to;
        }

        public void setDeadline(List<?> deadline) {
            this.deadline = deadline;
        }

        public void setNode_id(int node_id) {
            this.node_id = node_id;
        }

        public void setStep_handlers(List<StepHandlersBean> step_handlers) {
            this.step_handlers = step_handlers;
        }

        public void setStep_id(String step_id) {
            this.step_id = step_id;
        }

        public void setStep_title(String step_title) {
            this.step_title = step_title;
        }

        /**
         * Commission flags for a step: whether it is commissioned to the current user, and a
         * status flag.
         */
        public static class ComissionedToBean {

            private boolean is_comissioned_me;
            private boolean status;

            public boolean isIs_comissioned_me() {
                return is_comissioned_me;
            }

            public boolean isStatus() {
                return status;
            }

            public void setIs_comissioned_me(boolean is_comissioned_me) {
                this.is_comissioned_me = is_comissioned_me;
            }

            public void setStatus(boolean status) {
                this.status = status;
            }
        }

        /**
         * A handler of the step, identified by id and name.
         */
        public static class StepHandlersBean {

            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
