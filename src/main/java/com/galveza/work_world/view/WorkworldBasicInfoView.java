/*
 * Header of a post: sender avatar, name, status icon, menu view, and a content area whose body
 * depends on the post type. bindData stores the post, fills the header, registers the listener on
 * the post and picks a PosterProvider from getPosterType to build the content. Taps on the avatar,
 * name, status icon and menu are forwarded with the current post to the BasicInfoInterface set
 * through setBasicInfoInterface. The click handlers call that listener directly, so it must be set
 * before any tap. It should also be set before bindData so the post registers it.
 */
package com.galveza.work_world.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altano.appresource.AppManager;
import com.altano.appresource.entity.User;
import com.altano.base.cache.Cache;
import com.galveza.db.entity.PostItem;
import com.galveza.db.provider.ICall;
import com.galveza.work_world.R;
import com.galveza.work_world.provider.CompositePosterProvider;
import com.galveza.work_world.provider.FileAttachProvider;
import com.galveza.work_world.provider.LinkPosterProvider;
import com.galveza.work_world.provider.PicturePosterProvider;
import com.galveza.work_world.provider.PosterProvider;
import com.galveza.work_world.provider.TextPosterProvider;

import com.bumptech.glide.Glide;

public class WorkworldBasicInfoView extends LinearLayout {
    
    public PostItem postItem;
    
    public ImageView senderPhoto;
    
    public TextView senderName;
    
    public View menuView;
    
    public View statusIcon;
    
    public BasicInfoInterface basicInfoInterface;
    
    public WorkworldBasicInfoView(Context context) {
        // Every constructor chains to the three-argument one, which inflates the layout once.
        this(context, null);
    }
    
    public WorkworldBasicInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public WorkworldBasicInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        User user = (User) Cache.get("CacheKey_USER");
        initView(context);
    }
    
    public LinearLayout contentLayout;
    
    public PostItem getPostItem() {
        return postItem;
    }
    
    public TextView getSenderName() {
        return senderName;
    }
    
    public ImageView getSenderPhoto() {
        return senderPhoto;
    }
    
    /**
     * This view calls onSenderClick, onStatusClick and onMenuClick. The interface also extends
     * ICall, so bindData can pass the listener to PostItem.register.
     */
    public interface BasicInfoInterface extends ICall {
        
        void onUrlClick(String loc_name, String loc_content, int position);
        
        void onPostItemClick(PostItem postItem);

        void onSenderClick(PostItem postItem);

        void onPictureClick(View view, PostItem postItem, int position);

        void onStatusClick(PostItem postItem);

        void onMenuClick(PostItem postItem);
        
    }
    
    public void setBasicInfoInterface(BasicInfoInterface basicInfoInterface) {
        this.basicInfoInterface = basicInfoInterface;
    }
    
    /**
     * The avatar and the name share this handler. Both report the post that is bound at the moment
     * of the tap.
     */
    private void onSenderClick(View view) {
        basicInfoInterface.onSenderClick(postItem);
    }

    private void onStatusClick(View view){
        basicInfoInterface.onStatusClick(postItem);
    }

    private void onMenuClick(View view){
        basicInfoInterface.onMenuClick(postItem);
    }
    
    
    /**
     * Called once from initView, after the views are found. The handlers read postItem when
     * tapped, so rebinding needs no new listeners.
     */
    public final void bindClickListeners() {
        senderPhoto.setOnClickListener(this::onSenderClick);
        senderName.setOnClickListener(this::onSenderClick);
        statusIcon.setOnClickListener(this::onStatusClick);
        menuView.setOnClickListener(this::onMenuClick);
    }
    
    /**
     * Inflates into this LinearLayout, so the layout's views become its children and findViewById
     * can reach them.
     */
    public final void initView(Context context) {
        inflate(context, R.layout.qy_work_world_item_workworld_post_basicinfo, this);
        
        senderPhoto = findViewById(R.id.item_workworld_post_basicinfo_user_photo);
        
        senderName = findViewById(R.id.item_workworld_post_basicinfo_user_name);
        
        contentLayout = findViewById(R.id.item_workworld_post_basicinfo_layout);
        
        statusIcon = findViewById(R.id.item_workworld_post_basicinfo_status);
        
        menuView = findViewById(R.id.post_item_menu_view);
        
        bindClickListeners();
    }
    
    /**
     * 绑定数据
     */
    public void bindData(PostItem postItem) {
        
        // Stored even when null, so later taps report the post now shown.
        this.postItem = postItem;
        if (postItem != null) {
            // The menu view is hidden for every non-null post bound here.
            menuView.setVisibility(View.GONE);
            Glide.with(getContext())
                    .load(this.postItem.getAvatar())
                    .circleCrop()
                    .placeholder(R.drawable.user_circle)
                    .into(senderPhoto);
            senderName.setText(this.postItem.getRealName());
            // Status "0" or "2" hides the icon. Any other value, null included, shows it with the
            // qy_work_world_gantanhao background.
            if ("0".equals(postItem.getStatus()) || "2".equals(postItem.getStatus())) {
                statusIcon.setVisibility(View.GONE);
            } else {
                statusIcon.setVisibility(View.VISIBLE);
                statusIcon.setBackgroundResource(R.drawable.qy_work_world_gantanhao);
            }
            
        }
        // Cleared before the null check, so binding null leaves the content area empty rather than
        // showing the previous post's body.
        contentLayout.removeAllViews();
        if (postItem == null) {
            return;
        }

        // Passes whatever basicInfoInterface holds at this moment, which may still be null.
        this.postItem.register(basicInfoInterface);
        PosterProvider provider = null;
        // "0" picks TextPosterProvider, "1" PicturePosterProvider, "2" CompositePosterProvider,
        // "3" LinkPosterProvider, and "4" or "5" FileAttachProvider. Any other value leaves the
        // content empty. A null type throws NullPointerException from the string switch.
        switch (this.postItem.getPosterType()) {
            case "0":
                provider = new TextPosterProvider();
                break;
            case "1":
                provider = new PicturePosterProvider();
                break;
            case "2":
                provider = new CompositePosterProvider();
                break;
            case "3":
                provider = new LinkPosterProvider();
                break;
            case "4":
            case "5":
                provider = new FileAttachProvider();
                break;
            default:
        }
        
        if (provider != null) {
            // The provider receives an Activity: the content layout's context when it is one,
            // otherwise AppManager's current activity.
            View view = provider.createView(this.contentLayout.getContext() instanceof Activity ? (Activity) contentLayout.getContext() : AppManager.getAppManager().currentActivity(),
                    contentLayout, postItem);
            if (view != null) {
                // The built view fills the content area. A null view adds nothing.
                contentLayout.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
            }
        }
    }


}
