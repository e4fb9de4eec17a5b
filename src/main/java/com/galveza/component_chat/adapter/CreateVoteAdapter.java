/*
 * Backs an editable vote form. Each outer row is one question whose title, single/multiple type
 * and max-select text are written straight into the caller's CreateVoteBean.ListBean list through
 * listeners. Each row also builds its own nested adapter over that question's option list. Every
 * add or remove of a question or option changes the shared lists and then calls
 * notifyDataSetChanged on this outer adapter, so all question rows rebind and get fresh option
 * adapters. Picking an image stores the question and option index in public fields before the
 * media chooser opens. Removing an image calls the survey service with voteId and clears the
 * option's image fields only on success.
 */
package com.galveza.component_chat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.util.AppResourceUtils;
import com.altano.appresource.util.ToastUtil;
import com.altano.appresource.view.MaxHeightRecyclerView;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.altano.base.httplib.callback.AyResponseCallback;
import com.altano.base.httplib.exception.ApiException;
import com.kyleduo.switchbutton.SwitchButton;
import com.galveza.component_chat.R;
import com.galveza.component_chat.api.ResultStringStrictMapper;
import com.galveza.component_chat.chatapi.SurveyService;
import com.galveza.component_chat.models.CreateVoteBean;
import com.galveza.export.fileimage.FileImageServiceUtil;
import com.galveza.fontlib.IconTextView;
import com.seapeak.recyclebundle.BaseHolder;
import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.List;

public class CreateVoteAdapter extends BaseRecyclerAdapter {

    public final Context context;
    public final List<CreateVoteBean.ListBean> questions;

    /**
     * Index of the question whose option started the most recent image pick. It is set in
     * notifyPickImage and keeps that value until the next pick.
     */
    public int questionIndex = 0;

    /**
     * Option index within that question for the same pick; e.g. tapping add-image on the second
     * option of the first question leaves questionIndex 0 and optionIndex 1.
     */
    public int optionIndex = 0;

    public String voteId = "";

    /**
     * The list is stored as given, so the caller's list and its beans receive every edit made in
     * the rows; voteId identifies the vote when an uploaded image is deleted.
     */
    public CreateVoteAdapter(Context context, List questions, String voteId) {
        this.context = context;
        this.questions = questions;
        this.voteId = voteId;
    }

    public static class QuestionHolder extends BaseHolder {

        public final TextView tipView;
        public final TextView deleteView;
        public final EditText nameEdit;
        public final EditText maxSelectEdit;
        public final SwitchButton multiSwitch;
        public final MaxHeightRecyclerView optionList;
        public final View addLayout;
        public final View maxLayout;

        public QuestionHolder(View view) {
            super(view);
            tipView = view.findViewById(R.id.question_tip);
            deleteView = view.findViewById(R.id.question_delete);
            nameEdit = view.findViewById(R.id.edit_question_name);
            maxSelectEdit = view.findViewById(R.id.edit_max_select);
            multiSwitch = view.findViewById(R.id.switch_multi);
            optionList = view.findViewById(R.id.question_list);
            addLayout = view.findViewById(R.id.layout_add);
            maxLayout = view.findViewById(R.id.layout_max);
        }
    }

    public static class OptionHolder extends BaseHolder {

        public final View questionView;
        public final EditText titleEdit;
        public final IconTextView deleteIcon;
        public final IconTextView addImageIcon;
        public final ImageView attachImage;
        public final IconTextView closeIcon;
        public final View addOptionView;

        public OptionHolder(View view) {
            super(view);
            questionView = view.findViewById(R.id.question_view);
            deleteIcon = view.findViewById(R.id.icon_delete);
            titleEdit = view.findViewById(R.id.edit_vote_name);
            addImageIcon = view.findViewById(R.id.icon_add_image);
            attachImage = view.findViewById(R.id.attach_img);
            closeIcon = view.findViewById(R.id.icon_close);
            addOptionView = view.findViewById(R.id.add_view);
        }


    }


    /**
     * Binds one question row. The add-question button shows only on the last row, and the delete
     * button shows only when there are at least two questions, so this UI never removes the last
     * question.
     */
    public void onBindViewHolder(@NonNull QuestionHolder holder, @SuppressLint("RecyclerView") int position) {
        super.onBindViewHolder(holder, position);
        // Copy of the question index, kept because the nested adapter's own position parameter
        // shadows this one; the option lambdas need both, as in notifyPickImage(postion,
        // position).
        int postion = position;
        CreateVoteBean.ListBean question = questions.get(position);
        holder.addLayout.setVisibility(position == questions.size() - 1 ? View.VISIBLE : View.GONE);
        holder.deleteView.setVisibility(questions.size() == 1 ? View.GONE : View.VISIBLE);
        holder.addLayout.setOnClickListener(this::addQuestion);
        holder.deleteView.setOnClickListener(v -> removeQuestion(question, v));
        // Switching off resets the type to single and clears the stored max-select text, so a
        // single-choice question does not keep an old limit.
        holder.multiSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            holder.maxLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            question.setType(isChecked ? "multiple" : "single");
            if (!isChecked) {
                // 单选的时候清空
                question.setMaxSelectStr("");
            }
        });
        // A recycled holder still carries, in the view tag, the watcher of the question it showed
        // before. Removing it first stops typing here from also writing into that earlier
        // question's bean.
        TextWatcher maxSelectWatcher = (TextWatcher) holder.maxSelectEdit.getTag();
        if (maxSelectWatcher != null) {
            holder.maxSelectEdit.removeTextChangedListener(maxSelectWatcher);
        }
        maxSelectWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                question.setMaxSelectStr(s.toString());
            }
        };
        holder.maxSelectEdit.setTag(maxSelectWatcher);
        holder.maxSelectEdit.addTextChangedListener(maxSelectWatcher);
        // Same swap for the title field, so each title watcher writes only into the question bound
        // now.
        TextWatcher questionNameWatcher = (TextWatcher) holder.nameEdit.getTag();
        if (questionNameWatcher != null) {
            holder.nameEdit.removeTextChangedListener(questionNameWatcher);
        }
        questionNameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                question.setTitle(s.toString());
            }
        };
        holder.nameEdit.setTag(questionNameWatcher);
        holder.nameEdit.addTextChangedListener(questionNameWatcher);

        // The label is the question string plus the 1-based number: position 0 shows the string
        // followed by 1.
        holder.tipView.setText(AppResourceUtils.getResourceString(context, R.string.qy_chat_question) + (postion + 1));
        // The watchers are already attached, so these setText calls fire them and write the same
        // values back into the bean.
        holder.nameEdit.setText(question.getTitle());
        // getType() must be non-null here; only the exact string multiple turns the switch on.
        holder.multiSwitch.setCheckedImmediately(question.getType().equals("multiple"));
        holder.maxSelectEdit.setText(question.getMaxSelectStr());
        List<CreateVoteBean.ListBean.OptionBean> options = question.getOption();
        // Nested adapter for this question's options, rebuilt on every bind; it has one row per
        // option plus a trailing add-option row.
        BaseRecyclerAdapter optionAdapter = new BaseRecyclerAdapter() {

            @Override
            public int getItemCount() {
                // Example: two options give three rows, with positions 0 and 1 for options and 2
                // for the add row.
                return options == null ? 1 : options.size() + 1;
            }

            public void onBindViewHolder(@NonNull OptionHolder holder, @SuppressLint("RecyclerView") int position) {
                // The row at index options.size() is the add-option row; it hides the option
                // editor and appends an empty option when tapped.
                if (position == options.size()) {
                    //添加选项
                    holder.addOptionView.setVisibility(View.VISIBLE);
                    holder.questionView.setVisibility(View.GONE);
                    holder.addOptionView.setOnClickListener(vv -> addOption(options, vv));
                } else {
                    CreateVoteBean.ListBean.OptionBean optionBean = options.get(position);
                    holder.titleEdit.setText(TextUtils.isEmpty(optionBean.getTitle()) ? "" : optionBean.getTitle());
                    // Delete is disabled when exactly two options are present, so a question that
                    // has two options cannot drop below that here.
                    holder.deleteIcon.setEnabled(options.size() == 2 ? false : true);
                    holder.addOptionView.setVisibility(View.GONE);
                    holder.questionView.setVisibility(View.VISIBLE);
                    // postion is the outer question index and position is this option's index at
                    // bind time.
                    holder.addImageIcon.setOnClickListener(vv -> notifyPickImage(postion, position, vv));
                    holder.deleteIcon.setOnClickListener(vv -> removeOption(options, optionBean, vv));
                    // Same watcher swap as the question fields, so a recycled option row writes
                    // only into the option bean bound now.
                    TextWatcher optionTitleWatcher = (TextWatcher) holder.titleEdit.getTag();
                    if (optionTitleWatcher != null) {
                        holder.titleEdit.removeTextChangedListener(optionTitleWatcher);
                    }
                    optionTitleWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            optionBean.setTitle(s.toString());
                        }
                    };
                    holder.titleEdit.setTag(optionTitleWatcher);
                    holder.titleEdit.addTextChangedListener(optionTitleWatcher);
                    // Removing the attached image asks the server to delete the upload identified
                    // by voteId and the option's fid; the local fields change only on success.
                    holder.closeIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AyResponseCallback<String> ayResponseCallback = new AyResponseCallback<String>() {

                                @Override
                                public void onFail(ApiException exception) {
                                    super.onFail(exception);
                                    // On failure the option keeps its image, and the server's
                                    // message is shown as an error toast.
                                    ToastUtil.getInstance().showToast(exception.message, ToastUtil.TOAST_TYPE.ERROR);
                                }

                                @Override
                                public void onSuccess(String s) {
                                    super.onSuccess(s);
                                    // 删除成功，也要修改画面
                                    optionBean.setFid(0);
                                    optionBean.setImgUrl("");
                                    optionBean.setImgThumbUrl("");
                                    CreateVoteAdapter.this.notifyDataSetChanged();
                                }
                            };
                            Rx.req(RetrofitManager.create(SurveyService.class).deleteUploadedImage(voteId, optionBean.getFid()), new ResultStringStrictMapper())
                                    .cast(String.class).subscribe(ayResponseCallback);
                        }
                    });
                    // A non-empty thumbnail URL decides the image state: the thumbnail and close
                    // icon replace the add-image icon.
                    if (!TextUtils.isEmpty(optionBean.getImgThumbUrl())) {
                        // 有图片的情况下
                        String backUrl = optionBean.getImgThumbUrl();
                        // Glide shows the placeholder drawable until the thumbnail has loaded.
                        com.bumptech.glide.Glide.with(context).load(backUrl).placeholder(R.drawable.qy_fresco_pic_empty).into(holder.attachImage);
                        holder.attachImage.setVisibility(View.VISIBLE);
                        holder.closeIcon.setVisibility(View.VISIBLE);
                        holder.addImageIcon.setVisibility(View.GONE);
                    } else {
                        // 没有图片
                        holder.attachImage.setVisibility(View.GONE);
                        holder.closeIcon.setVisibility(View.GONE);
                        holder.addImageIcon.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
                // The framework entry points cast to OptionHolder, which holds because
                // onCreateViewHolder only creates OptionHolder.
                onBindViewHolder((OptionHolder) holder, position);
            }

            @Override
            @NonNull
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View questionView = LayoutInflater.from(context).inflate(R.layout.qy_chat_item_create_question, parent, false);
                return new OptionHolder(questionView);
            }

            @Override
            public void onBindViewHolder(@NonNull BaseHolder holder, @SuppressLint("RecyclerView") int position) {
                onBindViewHolder((OptionHolder) holder, position);
            }


            // Appends to the question's own option list, then refreshes the outer adapter rather
            // than this nested one, so the new row appears once all questions rebind.
            private void addOption(List options, View v) {
                options.add(new CreateVoteBean.ListBean.OptionBean());
                CreateVoteAdapter.this.notifyDataSetChanged();
            }

            // Removes by object equality and refreshes the outer adapter the same way.
            private void removeOption(List options, CreateVoteBean.ListBean.OptionBean optionBean, View v) {
                options.remove(optionBean);
                CreateVoteAdapter.this.notifyDataSetChanged();
            }

            // Records where the pick came from, then opens the media chooser; context must be a
            // FragmentActivity or the cast throws.
            private void notifyPickImage(int questionIndex, int optionIndex, View v) {
                CreateVoteAdapter.this.questionIndex = questionIndex;
                CreateVoteAdapter.this.optionIndex = optionIndex;
                FileImageServiceUtil.navigateChooseMedia((FragmentActivity) context, null, false, false, false, 1, 290, null);
            }
        };
        // A new layout manager and adapter are set on each bind, replacing whatever the recycled
        // holder's list had.
        holder.optionList.setLayoutManager(new LinearLayoutManager(context));
        holder.optionList.setAdapter(optionAdapter);

    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        if (questions == null)
            return 0;
        return questions.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Both framework overloads cast to QuestionHolder, the only holder onCreateViewHolder
        // creates.
        onBindViewHolder((QuestionHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View question = LayoutInflater.from(context).inflate(R.layout.qy_chat_item_create_vote, parent, false);
        return new QuestionHolder(question);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, @SuppressLint("RecyclerView") int position) {
        onBindViewHolder((QuestionHolder) holder, position);
    }

    /**
     * Removes by object equality, then rebinds all rows so numbering and the add and delete
     * visibility are recomputed.
     */
    private void removeQuestion(CreateVoteBean.ListBean question, View v) {
        questions.remove(question);
        notifyDataSetChanged();
    }

    /**
     * The new empty question goes last, so after the rebind it carries the add-question button.
     */
    private void addQuestion(View v) {
        questions.add(new CreateVoteBean.ListBean());
        notifyDataSetChanged();
    }


}
