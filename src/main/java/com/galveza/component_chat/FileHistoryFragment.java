/*
 * Shows one chat's shared files and short videos as a pageable list and lets the user act on them.
 * The list view calls loadFirst and loadNext, and both go through getFileHistory. That method asks
 * the chat service for a page of up to 20 file and short-video records, using the time of the last
 * item shown as the paging cursor. Each reply is decoded into message objects and added to
 * fileList, the same list the adapter draws. A tap opens a file through a server-side preview
 * check or plays a video, and a long press opens a popup to forward, open or favourite the item.
 * The views and fileList are made in initView, which onViewCreated runs before asking for the
 * first load.
 */
package com.galveza.component_chat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.altano.appresource.BaseFragment2;
import com.altano.appresource.entity.ShareMsgEntity;
import com.altano.appresource.proce.interfImpl.ResourceServiceImpl;
import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.util.UrlUtil;
import com.altano.appresource.view.OptionsPopup;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.galveza.component_chat.adapter.FileMessageAdapter;
import com.galveza.component_chat.api.ChatService;
import com.galveza.component_chat.models.ImMessageItem;
import com.galveza.component_chat.models.QYSightMessage;
import com.galveza.db.entity.AyFile;
import com.galveza.export.fileimage.FileImageServiceUtil;
import com.galveza.export.recordvideo.RecordVideoServiceUtil;
import com.galveza.view.ShimmerLoadLayout;
import com.seapeak.recyclebundle.AYSwipeRecyclerView;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.MediaMessageContent;

import java.util.ArrayList;
import java.util.List;

import com.facebook.shimmer.Shimmer;
import com.altano.base.utils.Utils;

/**
 * 文件记录
 */
@SuppressLint("ValidFragment")
public class FileHistoryFragment extends BaseFragment2 implements AYSwipeRecyclerView.OnRefreshLoadListener {
    /**
     * Swipe list whose refresh and load-more listener is this fragment; it also shows the
     * empty-state image and text set in initView.
     */
    private AYSwipeRecyclerView groupPlacardListView;
    /**
     * Placeholder shimmer, stopped when a request ends, whether it succeeded or failed.
     */
    private ShimmerLoadLayout shimmerLoadLayout;
    /**
     * Selects "group" or "single" as the chat type sent to queryRecords.
     */
    private boolean isGroup = false;
    private String entId, targetId;
    /**
     * Items in the order their pages arrived. It is null until initView runs, so getFileHistory,
     * handleItemClick and showActionDialog need initView to have run first.
     */
    private List<ImMessageItem> fileList;
    private FileMessageAdapter adapter;

    public FileHistoryFragment() {
    }

    /**
     * The no-argument constructor leaves entId and targetId null and isGroup false until
     * onViewCreated reads them from the arguments this constructor sets.
     */
    public FileHistoryFragment(String entId, boolean isGroup, String targetId) {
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


    /**
     * A first load or a refresh restarts from cursor 0 and replaces the list once the reply
     * arrives.
     */
    @Override
    public void loadFirst() {
        getFileHistory(true);
    }

    /**
     * Load-more continues from the dateTime of the last item already in fileList.
     */
    @Override
    public void loadNext() {
        getFileHistory(false);
    }

    /**
     * The cursor is the last item's dateTime for load-more and 0 for a first load. Example: if the
     * last of three items has dateTime 1700, loadNext sends "1700", while loadFirst sends "0"
     * whatever the list holds.
     */
    private void getFileHistory(boolean isLoadFirst) {

        int size = fileList.size();
        long lastMsgTime = 0;
        if (size > 0) {
            lastMsgTime = fileList.get(fileList.size() - 1).getDateTime();
        }
        //如果是第一次加载 时间设置0
        if (isLoadFirst) {
            lastMsgTime = 0;
        }
        // Arguments, in order: entId, the chat type, targetId, the cursor as a decimal string, an
        // empty keyword, page size 20, and the two message class names to return.
        ChatService.queryRecords(entId, isGroup ? "group" : "single", targetId, lastMsgTime + "", "", 20, "RC:FileMsg", "QY:SightMsg", new AyResponseCallback<JSONObject>() {


            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                // The list is cleared here, after the reply arrives rather than before the
                // request, so the old items stay on screen while a refresh runs.
                if (isLoadFirst) {
                    fileList.clear();
                }
                // Each entry of "lists" is read as a JSON string and mapped onto an ImMessageItem.
                JSONArray array = jsonObject.getJSONArray("lists");
                for (int i = 0; i < array.size(); i++) {
                    ImMessageItem model = JSON.parseObject(array.getString(i), ImMessageItem.class);
                    // The content string is encoded with the platform default charset and decoded
                    // by the message class that matches the class name. Entries with any other
                    // class name are still added, without a message set here.
                    if (model.getClassname().equals("RC:FileMsg")) {
                        model.message = new FileMessage(model.getContent().getBytes());
                    } else if (model.getClassname().equals("QY:SightMsg")) {
                        model.message = new QYSightMessage(model.getContent().getBytes());
                    }
                    fileList.add(model);
                }
                // More pages are offered when the reply's count is at least the page size of 20.
                // The first argument is false here and true in onFail.
                int count = jsonObject.getIntValue("count");
                groupPlacardListView.onFinishRequest(false, count >= 20);
                shimmerLoadLayout.stop();
            }

            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                // On failure the server message is shown, the list's request is ended with no
                // further page offered, and the shimmer stops.
                showToast(e.message);
                groupPlacardListView.onFinishRequest(true, false);
                shimmerLoadLayout.stop();
            }
        });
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
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.qy_chat_fragment_file_history);
        initView();
        // Asks the list view to begin its first load; the listener set in initView is this
        // fragment.
        groupPlacardListView.startLoadFirst();
    }

    private void initView() {
        groupPlacardListView = (AYSwipeRecyclerView) findViewById(R.id.group_placard_list_view);
        shimmerLoadLayout = (ShimmerLoadLayout) findViewById(R.id.shimmerLoadLayout);
        fileList = new ArrayList<>();
        // The adapter is given this same list object, so the callbacks fill it in place. Assigning
        // a new list to the field would leave the adapter on the old one.
        adapter = new FileMessageAdapter(getActivity(), fileList);
        groupPlacardListView.setOnRefreshLoadLister(this);
        // SwipeType BOTH, where the search screen uses ONLY_END.
        groupPlacardListView.setMode(AYSwipeRecyclerView.SwipeType.BOTH);
        groupPlacardListView.setEmptyType(R.drawable.no_files, AppResourceUtils.getResourceString(getActivity(), R.string.qy_resource_no_file));
        groupPlacardListView.setAdapter(adapter);
        groupPlacardListView.setOnItemClickListener((view, position, holder) -> handleItemClick(view, position, holder));
        groupPlacardListView.setOnItemLongClickListener((view, position) -> handleItemLongClick(view, position));

        // The placeholder shimmer moves from the loading_base colour to the loading_light colour
        // with a duration of 1500 ms.
        Shimmer.ColorHighlightBuilder builder = new Shimmer.ColorHighlightBuilder()
                .setBaseColor(getResources().getColor(R.color.loading_base))
                .setHighlightColor(getResources().getColor(R.color.loading_light))
                .setDuration(1500);
        Shimmer shimmer = builder.build();
        shimmerLoadLayout.setShimmer(shimmer);
    }

    /**
     * Dispatches on the decoded content type. A file goes through the preview check in
     * turnToActivity, a short video goes to the video player with its media URL as a string, and
     * any other content does nothing.
     */
    private void handleItemClick(View view, int position, RecyclerView.ViewHolder holder) {
        ImMessageItem messageItem = fileList.get(position);
        MessageContent content = messageItem.message;
        if (content instanceof io.rong.message.FileMessage) {
            turnToActivity(((io.rong.message.FileMessage) messageItem.getMessage()), messageItem.getRongMessage());
        } else if (content instanceof QYSightMessage) {
            RecordVideoServiceUtil.navigateVideoPlayerPage(((QYSightMessage) content).getMediaUrl().toString(), "", true);
        }

    }

    private boolean handleItemLongClick(View view, int position) {
        showActionDialog(view, position);
        return false;
    }

    /**
     * The chosen label is matched by its text, comparing choices[which] with the forward, open and
     * favourite labels. Forwarding opens ChatAddressListActivity with a ShareMsgEntity of type 4
     * for a file or type 10 for a short video. Opening applies to files only, and favouriting
     * sends a one-item list.
     */
    private void handleActionChoice(String[] choices, String turn, Message message, String download, String save, int which) {
        if (choices[which].equals(turn)) {//文件转发
            // This local targetId is the message's own target and hides the field of the same
            // name. The extra is added only when it is non-null.
            String targetId = message.getTargetId();
            if (message.getContent() instanceof io.rong.message.FileMessage) {
                MediaMessageContent mediaMessageContent = (io.rong.message.FileMessage) message.getContent();

                Intent intent = new Intent(getActivity(), ChatAddressListActivity.class);
                if (targetId != null) {
                    intent.putExtra("target_id", targetId);
                }
                ShareMsgEntity entity = new ShareMsgEntity();
                entity.setmType(4);
                entity.setmTitle(mediaMessageContent.getName());
                entity.setShareObject(mediaMessageContent);
                intent.putExtra("entity", entity);
                startActivity(intent);
            } else if (message.getContent() instanceof QYSightMessage) {

                MediaMessageContent mediaMessageContent = (QYSightMessage) message.getContent();
                Intent intent = new Intent(getActivity(), ChatAddressListActivity.class);
                if (targetId != null) {
                    intent.putExtra("target_id", targetId);
                }
                ShareMsgEntity entity = new ShareMsgEntity();
                entity.setmType(10);
                entity.setmTitle(mediaMessageContent.getName());
                entity.setShareObject(mediaMessageContent);
                intent.putExtra("entity", entity);
                startActivity(intent);
            }
        } else if (choices[which].equals(download) && message.getContent() instanceof io.rong.message.FileMessage) {//另存为
            io.rong.message.FileMessage fileMessage = (io.rong.message.FileMessage) message.getContent();


            // The AyFile carries the name, the URL's string form and the size, plus the message
            // itself through setFavMsg.
            AyFile ayFile = new AyFile(fileMessage.getName(), fileMessage.getFileUrl().toString(), fileMessage.getSize());
            ayFile.setFavMsg(message);
            FileImageServiceUtil.getFileImageJumpService().openFileDetail(requireActivity(), true, ayFile, 0);
        } else if (choices[which].equals(save)) {//收藏
            ArrayList<Message> messages = new ArrayList<>();
            messages.add(message);
            ChatService.addToFavorites(messages, getActivity());
        }
    }


    /**
     * Labels are read from resources each time the popup opens. The listener captures the Rong
     * message at the pressed position, so the choice acts on that message even if fileList changes
     * before it is made.
     */
    private void showActionDialog(View view, int position) {
        OptionsPopup mOptionsPopup = null;
        String download = AppResourceUtils.getResourceString(getActivity(), R.string.qy_resource_download);
        String turn = AppResourceUtils.getResourceString(getActivity(), R.string.qy_resource_turn);
        String save = AppResourceUtils.getResourceString(getActivity(), R.string.qy_resource_collection);
        ImMessageItem messageItem = fileList.get(position);
        Message message = messageItem.getRongMessage();
        String[] choices = {download, turn, save};
        mOptionsPopup = new OptionsPopup(getActivity(), choices);
        String finalTurn = turn;
        mOptionsPopup.setOptionsPopupDialogListener((which) -> handleActionChoice(choices, finalTurn, message, download, save, which));
        mOptionsPopup.showPopupWindow(view);
    }

    /**
     * The AyFile is built from the message's content, while the content argument supplies the name
     * and URL. The server's list of previewable types then decides whether the H5 preview or the
     * detail page opens.
     */
    private void turnToActivity(io.rong.message.FileMessage content, Message message) {
        io.rong.message.FileMessage fileMessage = (io.rong.message.FileMessage) message.getContent();
        AyFile ayFile = new AyFile(fileMessage.getName(), fileMessage.getFileUrl().toString(), fileMessage.getSize());
        ayFile.setFavMsg(message);


        ResourceServiceImpl.getFilePreview(new AyResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                String type;
                try {
                    // The type is the text after the last dot; with no dot, lastIndexOf gives -1
                    // and the whole name is kept. Example: "Report.v2.PDF" gives "PDF", which is
                    // checked as "pdf".
                    type = content.getName().substring(content.getName().lastIndexOf(".") + 1);
                } catch (Exception e) {
                    type = content.getName();
                    e.printStackTrace();
                }
                if (Utils.isListed(result, type.toLowerCase())) {

                    String url;
                    url = content.getFileUrl().toString();
                    url = UrlUtil.getPreViewUrl(url, content.getName());
                    // The preview page receives the URL built from the file URL and name, together
                    // with ayFile and 2233.
                    FileImageServiceUtil.getFileImageJumpService().previewH5(getActivity(), true, url, ayFile, 2233, null);

                } else {
                    FileImageServiceUtil.getFileImageJumpService().openFileDetail(requireActivity(), true, ayFile, 0);
                }
            }

            @Override
            public void onFail(ApiException e) {
                super.onFail(e);
                // When the type list cannot be fetched, only a toast is shown and neither page
                // opens.
                ToastUtil.getInstance().showShortToast(e.message);
            }
        });
    }
}
