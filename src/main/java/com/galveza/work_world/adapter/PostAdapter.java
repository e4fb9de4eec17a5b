/*
 * Binds a feed of posts to RecyclerView rows, each with a basic-info header, an optional location
 * line and a praise/comment section. The constructor creates three inner listener objects that the
 * child views call. Each one checks the single PostActionListener for null and forwards to it, so
 * views can be wired before the host assigns listener. Binding rebuilds the comment list on every
 * pass: it releases old text bitmaps, clears the children and re-renders only when the post's
 * action is 0. The dividers depend on the comment and praise counts.
 */
package com.galveza.work_world.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.entity.User;
import com.altano.appresource.view.AYTextView;
import com.altano.base.cache.Cache;
import com.galveza.db.entity.Comment;
import com.galveza.db.entity.PostItem;
import com.galveza.export.component_map.MapServiceUtil;
import com.galveza.work_world.R;
import com.galveza.work_world.view.PraiseCommentView;
import com.galveza.work_world.view.WorkworldBasicInfoView;
import com.galveza.work_world.view.WorkworldCommentView;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.List;

public class PostAdapter extends BaseRecyclerAdapter {

    /**
     * These start as null but are always replaced in the constructor, so bind code can hand them
     * to views directly.
     */
    public WorkworldBasicInfoView.BasicInfoInterface basicInfoListener = null; //基本信息监听
    public WorkworldCommentView.ReplyListener commentListener = null; //评论点赞监听
    public PraiseCommentView.PraiseListener praiseListener = null; //评论点赞监听

    /**
     * May stay null; every forwarding method checks it, so events are simply dropped until the
     * host sets it.
     */
    public PostActionListener listener;
    /**
     * Shared with the caller; rows read it by index, so changes need the matching notify call.
     */
    public final List<PostItem> posts;
    public final Context context;
    public final User user;

    public PostAdapter(Context context, List<PostItem> posts) {
        this.context = context;
        this.posts = posts;
        user = (User) Cache.get("CacheKey_USER");
        this.basicInfoListener = new BasicInfoListener();
        this.commentListener = new EmptyCommentListener();
        this.praiseListener = new PraiseActionListener();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // passed only so layout params are resolved.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.qy_work_world_item_workworld_post, viewGroup, false);
        return new PostViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // Both framework overloads funnel into the typed method below; the cast holds because
        // onCreateViewHolder only ever creates PostViewHolder.
        onBindViewHolder((PostViewHolder) viewHolder, i);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int i) {
        onBindViewHolder((PostViewHolder) holder, i);
    }

    public void onBindViewHolder(@NonNull PostViewHolder holder, int i) {
        super.onBindViewHolder(holder, i);
        final PostItem item = posts.get(i);
        holder.basicInfoView.setBasicInfoInterface(basicInfoListener);
        holder.basicInfoView.bindData(item);
        // Tapping the header goes through basicInfoListener to showPosterDetailCallBack.
        holder.basicInfoView.setOnClickListener(v -> PostAdapter.this.onPostClick(item, v));

        // 设置位置信息
        if (!TextUtils.isEmpty(item.getLocation())) {
            holder.locationLayout.setVisibility(View.VISIBLE);
            holder.locationText.setText(item.getLocation());
            // A zero latitude or longitude is treated as having no coordinates: the location at
            // latitude 0 shows grey text and is not tappable, even though the name is displayed.
            if (item.getLatitude() != 0 && item.getLongitude() != 0) {
                holder.locationText.setTextColor(context.getResources().getColor(R.color.qy_work_world_location_tv_color));
                holder.locationLayout.setOnClickListener(v -> MapServiceUtil.navigateMapView(item.getLatitude(), item.getLongitude(), item.getLocation(), null, null));
            } else {
                holder.locationText.setTextColor(context.getResources().getColor(R.color.text_content_level3));
                // The listener is cleared because this holder may be reused from a row whose
                // location was tappable.
                holder.locationLayout.setOnClickListener(null);
            }
        } else {
            holder.locationLayout.setVisibility(View.GONE);
        }
        holder.praiseCommentView.bind(item, user);

        // 刷新评论列表及其分隔线
        PraiseCommentView praiseCommentView = holder.praiseCommentView;
        // The comment view may be absent in the inflated praise/comment section, in which case
        // neither it nor the comment divider is touched.
        if (praiseCommentView.commentView != null) {
            int size = item.getComment() != null ? item.getComment().size() : 0;
            if (size > 0) {
                WorkworldCommentView commentView = praiseCommentView.commentView;
                commentView.postItem = item;
                commentView.user = user;
                commentView.action = item.getAction();
                // Every child is assumed to be an AYTextView; their bitmaps are released before
                // removeAllViews drops the views.
                for (int index = 0; index < commentView.getChildCount(); index++) {
                    ((AYTextView) commentView.getChildAt(index)).recyleBitmap();
                }
                commentView.removeAllViews();
                // With any other action value the list is emptied but still made visible; for
                // example, 3 comments with action 1 give a visible, empty comment area.
                if (commentView.action == 0) {
                    commentView.renderComments();
                }
                praiseCommentView.commentView.setVisibility(View.VISIBLE);
            } else {
                praiseCommentView.commentView.setVisibility(View.GONE);
            }
            // The divider between praises and comments shows only when both exist: 2 comments and
            // 0 praises give GONE.
            praiseCommentView.commitDivider.setVisibility(size != 0 && item.getPraiseCount() != 0 ? View.VISIBLE : View.GONE);
        }

        // Recomputed here because size above is only defined when the comment view exists.
        int commentsSize = item.getComment() != null ? (item.getComment().size()) : 0;

        // The row's bottom divider shows if there are comments or praises, e.g. 0 comments and 1
        // praise gives VISIBLE.
        holder.divider.setVisibility((commentsSize != 0 || item.getPraiseCount() != 0) ? View.VISIBLE : View.GONE);

        // Listeners are set on every bind, so a recycled row always reports to this adapter.
        holder.praiseCommentView.setReply(commentListener);
        holder.praiseCommentView.setPraiseDetailViewListener(praiseListener);
    }

    private void onPostClick(PostItem item, View view) {
        if (basicInfoListener != null) {
            basicInfoListener.onPostItemClick(item);
        }
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across inserts or removals.
        return position;
    }

    /**
     * Gives the comment views this adapter, whose listener gets their reply, delete and link
     * events.
     */
    public class EmptyCommentListener implements WorkworldCommentView.ReplyListener {
        public final PostAdapter postAdapter = PostAdapter.this;
    }

    public PostActionListener getListener() {
        return listener;
    }

    /**
     * Forwards praise-section events; note that a tap on the praise detail is reported as
     * commentClickCallBack.
     */
    public class PraiseActionListener implements PraiseCommentView.PraiseListener {
        @Override
        public void onDeleteClick(PostItem item) {
            if (listener != null) {
                listener.deleteClickCallBack(item);
            }
        }

        @Override
        public void onPraiseClick(PostItem item) {
            if (listener != null) {
                listener.praiseClickCallBack(item);
            }
        }

        @Override
        public void onPraiseDetailClick(View v, PostItem item) {
            if (listener != null) {
                listener.commentClickCallBack(v, item);
            }
        }
    }


    /**
     * Forwards header events by name; a status tap is reported as reSendPostCallBack and a tap on
     * the post itself as showPosterDetailCallBack.
     */
    public class BasicInfoListener implements WorkworldBasicInfoView.BasicInfoInterface {
        @Override
        public void onStatusClick(PostItem item) {
            if (listener != null) {
                listener.reSendPostCallBack(item);
            }
        }

        @Override
        public void onPostItemClick(PostItem item) {
            if (listener != null) {
                listener.showPosterDetailCallBack(item);
            }
        }

        @Override
        public void onSenderClick(PostItem item) {
            if (listener != null) {
                listener.senderImageCallBack(item);
            }
        }

        @Override
        public void onMenuClick(PostItem item) {
            if (listener != null) {
                listener.postMenuCallBack(item);
            }
        }

        @Override
        public void onUrlClick(String url, String text, int urlType) {
            if (listener != null) {
                listener.basicUrlClickCallBack(url, text, urlType);
            }
        }

        @Override
        public void onPictureClick(View v, PostItem item, int position) {
            if (listener != null) {
                listener.picClickCallBack(v, item, position);
            }
        }

    }

    /**
     * Implemented by the host screen to receive every row event this adapter forwards.
     */
    public interface PostActionListener {

        void senderImageCallBack(PostItem item);

        void deleteClickCallBack(PostItem item);

        void basicUrlClickCallBack(String url, String text, int urlType);

        void picClickCallBack(View v, PostItem postItem, int position);

        void reSendPostCallBack(PostItem postItem);

        void showPosterDetailCallBack(PostItem item);

        void postMenuCallBack(PostItem item);

        void commentDeleteReplyCallBack(Comment comment, PostItem postItem);

        void commentReplyCallBack(View v, Comment targetComment, PostItem postItem);

        void praiseClickCallBack(PostItem postItem);

        void commentClickCallBack(View v, PostItem postItem);
    }

    /**
     * Caches the row's child views; only the fields kept here are rebound in onBindViewHolder.
     */
    public static class PostViewHolder extends BaseHolder {
        public WorkworldBasicInfoView basicInfoView;
        public PraiseCommentView praiseCommentView;
        public RelativeLayout locationLayout;
        public TextView locationText;
        public View divider;

        public PostViewHolder(View view) {
            super(view);
            basicInfoView = view.findViewById(R.id.item_workworld_post_basicinfo);
            praiseCommentView = view.findViewById(R.id.item_workworld_post_pc);
            view.findViewById(R.id.item_workworld_contain);
            locationLayout = view.findViewById(R.id.item_workworld_post_talking_location_rl);
            locationText = view.findViewById(R.id.item_workworld_post_talking_location_tv);
            divider = view.findViewById(R.id.item_divider);
        }
    }

}
