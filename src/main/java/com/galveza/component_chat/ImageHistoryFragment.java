/*
 * Shows the images and GIFs of one chat as a four-column grid and opens a tapped one in the image
 * viewer. The chat is given to the constructor, kept in the arguments, and read back in
 * onViewCreated. The grid then asks for its first page. load fetches records of the two image
 * kinds through ChatService.queryRecords, decodes each record's content into an ImageMessage or
 * GIFMessage, and appends it to images. A pull-down reloads from the start, and reaching the end
 * pages on from the time of the last record held.
 */
package com.galveza.component_chat;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.BaseFragment2;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.bumptech.glide.Glide;
import com.galveza.component_chat.api.ChatService;
import com.galveza.component_chat.api.ImageViewerLauncher;
import com.galveza.component_chat.models.ImMessageItem;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

import io.rong.message.GIFMessage;
import io.rong.message.ImageMessage;

/**
 * The pictures sent in a chat (private or group targetId of entId), newest first, as a grid of
 * four; pages back in time as the grid scrolls; a tap opens the picture in the viewer.
 */
@SuppressLint("ValidFragment")
public class ImageHistoryFragment extends BaseFragment2 implements AYSwipeRecyclerView.OnRefreshLoadListener {
    /**
     * Page size sent with each query and also the threshold that decides whether another page is
     * asked for.
     */
    private static final int PAGE_SIZE = 20;

    private boolean isGroup;
    private String entId;
    private String targetId;
    /**
     * Grid data in server order: only a first load clears it, each page appends to it, and the
     * adapter and click handler read it by position.
     */
    private final List<ImMessageItem> images = new ArrayList<>();
    private AYSwipeRecyclerView listView;

    /**
     * Needed for the fragment manager to recreate the fragment; the chat fields stay unset until
     * onViewCreated reads them from the arguments.
     */
    public ImageHistoryFragment() {
    }

    public ImageHistoryFragment(String entId, boolean isGroup, String targetId) {
        this.entId = entId;
        this.isGroup = isGroup;
        this.targetId = targetId;
        // Kept as arguments too: the fragment manager restores them into the fragment it recreates.
        Bundle args = new Bundle();
        args.putString("entId", entId);
        args.putBoolean("isGroup", isGroup);
        args.putString("targetId", targetId);
        setArguments(args);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fragment restored after a turn of the phone or process death is made empty: it takes its chat from the arguments.
        if (getArguments() != null) {
            entId = getArguments().getString("entId");
            isGroup = getArguments().getBoolean("isGroup");
            targetId = getArguments().getString("targetId");
        }
        setContentView(R.layout.qy_chat_fragment_image_history);
        listView = (AYSwipeRecyclerView) findViewById(R.id.image_history_list);
        listView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // Both pull-down refresh and load-more are on; refresh leads to loadFirst and reaching the
        // end leads to loadNext.
        listView.setMode(AYSwipeRecyclerView.SwipeType.BOTH);
        listView.setOnRefreshLoadLister(this);
        listView.setEmptyType(R.drawable.no_data, AppResourceUtils.getResourceString(getActivity(), R.string.qy_chat_no_image));
        listView.setAdapter(new BaseRecyclerAdapter<BaseHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new BaseHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.qy_chat_item_image_history, parent, false));
            }

            @Override
            public void onBindViewHolder(BaseHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                ImageView image = holder.itemView.findViewById(R.id.image_history_image);
                Object content = images.get(position).message;
                // Prefers the small thumbnail for the grid cell and falls back to the full remote
                // image when there is none. A GIF is shown from its remote uri, and any other
                // content loads a null source.
                Object source = content instanceof ImageMessage
                        ? (((ImageMessage) content).getThumUri() != null ? ((ImageMessage) content).getThumUri() : ((ImageMessage) content).getRemoteUri())
                        : content instanceof GIFMessage ? ((GIFMessage) content).getRemoteUri() : null;
                Glide.with(image).load(source).centerCrop().placeholder(R.drawable.qy_fresco_pic_empty).into(image);
            }

            @Override
            public int getItemCount() {
                return images.size();
            }
        });
        // The viewer gets the message of the tapped record, taken from images at the clicked
        // position.
        listView.setOnItemClickListener((itemView, position, holder) ->
                ImageViewerLauncher.showMessageImages(itemView, images.get(position).getRongMessage()));
        listView.startLoadFirst();
    }

    @Override
    public void loadFirst() {
        load(true);
    }

    @Override
    public void loadNext() {
        load(false);
    }

    private void load(boolean first) {
        // The cursor is the time of the last record held; a first load, or a next load with
        // nothing held, sends 0. For example, with three records whose last has time 5000, the
        // next query asks from 5000.
        long lastTime = first || images.isEmpty() ? 0 : images.get(images.size() - 1).getDateTime();
        // The chat type is "group" or "single" by isGroup, the cursor goes as text, and the two
        // class names limit the records to images and GIFs.
        ChatService.queryRecords(entId, isGroup ? "group" : "single", targetId, lastTime + "", "", PAGE_SIZE,
                "RC:ImgMsg", "RC:GIFMsg", new AyResponseCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        super.onSuccess(result);
                        // Clears only after the reply arrives, so a failed refresh keeps the
                        // images already shown.
                        if (first) {
                            images.clear();
                        }
                        JSONArray array = result.getJSONArray("lists");
                        for (int i = 0; array != null && i < array.size(); i++) {
                            ImMessageItem item = JSON.parseObject(array.getString(i), ImMessageItem.class);
                            // Content is decoded into the message type that matches the class
                            // name; a record of any other name keeps a null message but is still
                            // added.
                            if ("RC:ImgMsg".equals(item.getClassname())) {
                                item.message = new ImageMessage(item.getContent().getBytes());
                            } else if ("RC:GIFMsg".equals(item.getClassname())) {
                                item.message = new GIFMessage(item.getContent().getBytes());
                            }
                            images.add(item);
                        }
                        // Reports success and whether more pages follow. A count field of 20 or
                        // more keeps paging on, so 20 allows another loadNext, while 13 stops it.
                        listView.onFinishRequest(false, result.getIntValue("count") >= PAGE_SIZE);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                        showToast(e.message);
                        // A failure ends the request and reports no more pages, so the grid stops
                        // paging until it is refreshed.
                        listView.onFinishRequest(true, false);
                    }
                });
    }
}
