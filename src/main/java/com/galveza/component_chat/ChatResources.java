/*
 * Gives the chat screens one place to name their resources: each nested class groups the integer
 * ids of one resource type, and each field copies the id of the same name from the module's R
 * class. Nothing is computed beyond that copy. Every value is a resource id, not the resource
 * itself, so callers still load the animation, flag, drawable, layout or text through Android's
 * Resources or an inflater. The holder cannot be instantiated and keeps no state, so the order in
 * which its nested classes are used does not matter.
 */
package com.galveza.component_chat;

/**
 * The chat resources that the voice, sight, notice and member screens name through this holder;
 * each field is the resource of the same name in R.
 */
public final class ChatResources {

    /**
     * Private so that the holder is only used through its static nested classes; no instance is
     * ever needed.
     */
    private ChatResources() {
    }

    /**
     * Animation resource ids, as given to AnimationUtils.loadAnimation or a transition; each names
     * an animation, not a loaded Animation object.
     */
    public static final class anim {
        public static final int quote_text_enter = R.anim.quote_text_enter;
        public static final int search_page_enter = R.anim.search_page_enter;
    }

    /**
     * Ids of boolean resources, not the booleans themselves: a caller reads each flag with
     * Resources.getBoolean, so the value may differ by resource qualifier while the id stays the
     * same.
     */
    public static final class bool {
        public static final int play_audio_continuous = R.bool.play_audio_continuous;
        public static final int play_voice_continuously = R.bool.play_voice_continuously;
    }

    /**
     * Drawable ids for voice messages, in send and receive pairs of background, icon and
     * animation, plus the play and pause images.
     */
    public static final class drawable {
        public static final int voice_bg_receive = R.drawable.voice_bg_receive;
        public static final int voice_bg_send = R.drawable.voice_bg_send;
        public static final int voice_pause = R.drawable.voice_pause;
        public static final int voice_play = R.drawable.voice_play;
        public static final int voice_receive_animation = R.drawable.voice_receive_animation;
        public static final int voice_receive_background = R.drawable.voice_receive_background;
        public static final int voice_receive_icon = R.drawable.voice_receive_icon;
        public static final int voice_send_animation = R.drawable.voice_send_animation;
        public static final int voice_send_background = R.drawable.voice_send_background;
        public static final int voice_send_icon = R.drawable.voice_send_icon;
    }

    /**
     * View ids looked up with findViewById; an id only resolves in a view tree inflated from a
     * layout that declares it, otherwise the lookup returns null.
     */
    public static final class id {
        public static final int back_button = R.id.back_button;
        public static final int compress_progress = R.id.compress_progress;
        public static final int confirm_button = R.id.confirm_button;
        public static final int contact_recycler_view = R.id.contact_recycler_view;
        public static final int cross_space_group_create_button = R.id.cross_space_group_create_button;
        public static final int cross_space_group_name_edit = R.id.cross_space_group_name_edit;
        public static final int duration = R.id.duration;
        public static final int index_bar = R.id.index_bar;
        public static final int left_duration = R.id.left_duration;
        public static final int loading_progress = R.id.loading_progress;
        public static final int look_all = R.id.look_all;
        public static final int message_bubble = R.id.message_bubble;
        public static final int operation_button = R.id.operation_button;
        public static final int operation_icon = R.id.operation_icon;
        public static final int rc_layout = R.id.rc_layout;
        public static final int right_duration = R.id.right_duration;
        public static final int root = R.id.root;
        public static final int selected_container = R.id.selected_container;
        public static final int selected_recycler_view = R.id.selected_recycler_view;
        public static final int service_message_desc = R.id.service_message_desc;
        public static final int service_message_detail = R.id.service_message_detail;
        public static final int service_message_divider = R.id.service_message_divider;
        public static final int service_message_icon = R.id.service_message_icon;
        public static final int service_message_main_info = R.id.service_message_main_info;
        public static final int service_message_root = R.id.service_message_root;
        public static final int service_message_sub_desc = R.id.service_message_sub_desc;
        public static final int service_message_sub_info = R.id.service_message_sub_info;
        public static final int service_message_title = R.id.service_message_title;
        public static final int swipe_refresh_layout = R.id.swipe_refresh_layout;
        public static final int switch_ent_view = R.id.switch_ent_view;
        public static final int tag_img = R.id.tag_img;
        public static final int thumb_img = R.id.thumb_img;
        public static final int title = R.id.title;
        public static final int update_immediately = R.id.update_immediately;
        public static final int voice_bg = R.id.voice_bg;
        public static final int voice_duration = R.id.voice_duration;
        public static final int voice_img = R.id.voice_img;
        public static final int voice_layout = R.id.voice_layout;
        public static final int voice_progress = R.id.voice_progress;
        public static final int voice_status = R.id.voice_status;
        public static final int voice_to_text_layout = R.id.voice_to_text_layout;
        public static final int voice_to_text_progress = R.id.voice_to_text_progress;
        public static final int voice_to_text_text = R.id.voice_to_text_text;
        public static final int voice_unread = R.id.voice_unread;
        public static final int voice_v2t_layout = R.id.voice_v2t_layout;
        public static final int voice_v2t_progress = R.id.voice_v2t_progress;
        public static final int voice_v2t_text = R.id.voice_v2t_text;
    }

    /**
     * Layout ids, as given to LayoutInflater.inflate or setContentView.
     */
    public static final class layout {
        public static final int activity_create_cross_space_group = R.layout.activity_create_cross_space_group;
        public static final int activity_create_group_by_member = R.layout.activity_create_group_by_member;
        public static final int common_service_message_view = R.layout.common_service_message_view;
        public static final int item_sight_message = R.layout.item_sight_message;
        public static final int item_update_notice_message = R.layout.item_update_notice_message;
        public static final int item_update_placard_message = R.layout.item_update_placard_message;
        public static final int item_voice_message = R.layout.item_voice_message;
    }

    /**
     * String ids; getString turns each into the text for the current locale, so the text can
     * change with the device language while the id stays fixed.
     */
    public static final class string {
        public static final int voice_message_summary = R.string.voice_message_summary;
        public static final int voice_voip_mode_tip = R.string.voice_voip_mode_tip;
        public static final int voip_mode_toast = R.string.voip_mode_toast;
    }
}
