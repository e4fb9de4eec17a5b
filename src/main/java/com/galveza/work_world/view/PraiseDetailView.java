/*
 * Shows the avatars of a post's praisers in a grid. Each constructor inflates the layout and
 * attaches a PraiseAdapter. setPostItem swaps the post and refreshes the adapter, which reads the
 * praise list directly from the current post. Each cell loads a circular avatar with Glide. A tap
 * on a cell passes the praiser's id and name to navigateColleagueDetailPage.
 */
package com.galveza.work_world.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.altano.appresource.util.BuildConfigManager;
import com.galveza.db.entity.PostItem;
import com.galveza.db.entity.Praise;
import com.galveza.export.ayprivate.AyPrivateServiceUtil;
import com.galveza.work_world.R;

import com.bumptech.glide.Glide;

public class PraiseDetailView extends RelativeLayout {
    
    public PraiseDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    
    public Context context;
    public MyGridView gridView;
    public PraiseAdapter adapter;
    
    /**
     * All three constructors call this. The adapter holds no copy of the data, so later updates
     * only need a notify call.
     */
    public final void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.qy_work_world_praise_detail_view, this);
        gridView = findViewById(R.id.user_avatar_grid);
        adapter = new PraiseAdapter();
        gridView.setAdapter(adapter);
    }
    
    public PostItem postItem;
    
    /**
     * Changes to the post's praise list appear only after this call or another
     * notifyDataSetChanged.
     */
    public void setPostItem(PostItem postItem) {
        this.postItem = postItem;
        adapter.notifyDataSetChanged();
    }
    
    public PraiseDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    
    public PraiseDetailView(Context context) {
        super(context);
        initView(context);
    }
    
    public class PraiseAdapter extends BaseAdapter {
        
        @Override
        public int getCount() {
            // A null post gives an empty grid, so the view can be laid out before setPostItem.
            // getItem and getView read postItem directly, which is safe once the count is above
            // zero.
            return postItem == null ? 0 : postItem.getPraise().size();
        }
        
        @Override
        public Object getItem(int i) {
            return postItem.getPraise().get(i);
        }
        
        @Override
        public long getItemId(int i) {
            return i;
        }
        
        @Override
        public View getView(int i, View convertView, final ViewGroup viewGroup) {
            // Reuses a recycled cell when one is given. A new cell is inflated with no parent, so
            // the root layout attributes from its XML are not applied.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.qy_work_world_item_user_avatar, null);
            }
            
            ImageView imageView = convertView.findViewById(R.id.user_avatar);
            final Praise praise = postItem.getPraise().get(i);
            
            Glide.with(context)
                    .load(praise.getAvatar())
                    .circleCrop()
                    .placeholder(R.drawable.user_circle)
                    .into(imageView);
            
            // The listener is set again on every bind, so a reused cell opens the praise it now
            // shows, not the one it held before.
            imageView.setOnClickListener(view -> {
                if (!BuildConfigManager.getInstance().isUseNoActionBarTheme()) {
                    AyPrivateServiceUtil.navigateColleagueDetailPage(praise.getUserId(), praise.getPraiseName(), false, true, "");
                }
            });
            
            return convertView;
        }
    }
}
