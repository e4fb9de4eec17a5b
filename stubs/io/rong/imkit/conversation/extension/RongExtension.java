// Stand-in for the app's patched RongCloud IMKit io.rong.imkit.conversation.extension.RongExtension
// (not served by any registry): the chat screen's input: a text bar (voice, text, full editor, emoji,
// pictures, plugins, send) over a board area that shows the voice board (AudioBoard), the emoji tabs,
// the picture board (MediaBoard) or the plugins of the app's IExtensionConfig. Send turns the text
// (and its "@" mentions) into a TextMessage of the conversation.
package io.rong.imkit.conversation.extension;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.galveza.fontlib.IconTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.rong.imkit.R;
import io.rong.imkit.RongIM;
import io.rong.imkit.conversation.extension.component.emoticon.IEmoticonTab;
import io.rong.imkit.conversation.extension.component.inputpanel.InputPanel;
import io.rong.imkit.conversation.extension.component.plugin.AudioBoard;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;
import io.rong.imkit.conversation.extension.component.plugin.mediaboard.MediaBoard;
import io.rong.imkit.feature.mention.RongMentionManager;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import io.rong.sticker.businesslogic.StickerSendMessageTask;

public class RongExtension extends LinearLayout {
    /** What an emoji tab posts for its delete key. */
    private static final String EMOJI_DELETE = "delete";

    private Fragment fragment;
    private Conversation.ConversationType conversationType;
    private String targetId;
    private InputPanel inputPanel;
    private EditText editText;
    private View sendButton;
    private FrameLayout boardContainer;
    private RongExtensionViewModel viewModel;
    private InputMode inputMode = InputMode.TextInput;
    private AudioBoard audioBoard;
    private MediaBoard mediaBoard;
    private View emoticonBoard;
    private View pluginBoard;
    private final List<IPluginModule> plugins = new ArrayList<>();

    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.rc_extension, this, true);
        View panel = findViewById(R.id.rc_input_panel);
        inputPanel = new InputPanel(panel);
        editText = findViewById(R.id.edit_content);
        sendButton = findViewById(R.id.input_panel_send_btn);
        boardContainer = findViewById(R.id.rc_extension_board);
    }

    /** Sets the input up for a conversation shown by fragment. */
    public void bind(Fragment fragment, Conversation.ConversationType type, String targetId) {
        this.fragment = fragment;
        this.conversationType = type;
        this.targetId = targetId;
        viewModel = new ViewModelProvider(fragment).get(RongExtensionViewModel.class);
        viewModel.getExtensionBoardState().observe(fragment.getViewLifecycleOwner(), open -> {
            if (!Boolean.TRUE.equals(open) && inputMode != InputMode.TextInput) showBoard(InputMode.TextInput);
        });
        RongMentionManager.getInstance().attach(editText, type, targetId);
        StickerSendMessageTask.setConversation(type, targetId);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                sendButton.setEnabled(s.toString().trim().length() > 0);
                viewModel.onInputTextChanged(s.toString());
            }
        });
        sendButton.setEnabled(false);
        sendButton.setOnClickListener(v -> sendText());
        editText.setOnClickListener(v -> updateInputMode(InputMode.TextInput));
        findViewById(R.id.rc_voice_toggle).setOnClickListener(v -> toggle(InputMode.VoiceInput));
        findViewById(R.id.rc_emoticon_toggle).setOnClickListener(v -> toggle(InputMode.EmoticonMode));
        findViewById(R.id.rc_media_toggle).setOnClickListener(v -> toggle(InputMode.MediaMode));
        findViewById(R.id.rc_plugin_toggle).setOnClickListener(v -> toggle(InputMode.PluginMode));
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public EditText getInputEditText() {
        return editText;
    }

    public InputPanel getInputPanel() {
        return inputPanel;
    }

    /** Sends the typed text, with its mentions, and clears the field. */
    private void sendText() {
        String text = editText.getText().toString();
        if (TextUtils.isEmpty(text.trim()) || targetId == null) return;
        TextMessage content = TextMessage.obtain(text);
        content.setMentionedInfo(RongMentionManager.getInstance().takeMentionedInfo(text));
        Message message = Message.obtain(targetId, conversationType, content);
        RongIM.getInstance().sendMessage(message, null, null, (IRongCallback.ISendMessageCallback) null);
        editText.setText("");
    }

    private void toggle(InputMode mode) {
        updateInputMode(inputMode == mode ? InputMode.TextInput : mode);
    }

    /** Shows the board of mode (TextInput: none, the keyboard for the text field). */
    public void updateInputMode(InputMode mode) {
        showBoard(mode);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        if (mode == InputMode.TextInput) {
            editText.requestFocus();
            imm.showSoftInput(editText, 0);
        } else {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    private void showBoard(InputMode mode) {
        inputMode = mode;
        boardContainer.removeAllViews();
        View board = null;
        if (fragment != null) {
            switch (mode) {
                case VoiceInput:
                    if (audioBoard == null) audioBoard = new AudioBoard(fragment, boardContainer, conversationType, targetId);
                    board = audioBoard.getView();
                    break;
                case EmoticonMode:
                    if (emoticonBoard == null) emoticonBoard = buildEmoticonBoard();
                    board = emoticonBoard;
                    break;
                case MediaMode:
                    if (mediaBoard == null) mediaBoard = new MediaBoard(fragment, boardContainer, conversationType, targetId);
                    mediaBoard.refresh();
                    board = mediaBoard.getView();
                    break;
                case PluginMode:
                    if (pluginBoard == null) pluginBoard = buildPluginBoard();
                    board = pluginBoard;
                    break;
                default:
                    break;
            }
        }
        if (board != null) {
            if (board.getParent() instanceof ViewGroup) ((ViewGroup) board.getParent()).removeView(board);
            boardContainer.addView(board);
        }
        boardContainer.setVisibility(board == null ? GONE : VISIBLE);
        if (viewModel != null && !Boolean.valueOf(board != null).equals(viewModel.getExtensionBoardState().getValue())) {
            viewModel.setExtensionBoardState(board != null);
        }
    }

    /** The app's emoji tabs, one after the other; their picks go into the text field. */
    private View buildEmoticonBoard() {
        LinearLayout board = new LinearLayout(getContext());
        board.setOrientation(VERTICAL);
        IExtensionConfig config = RongExtensionManager.getInstance().getExtensionConfig();
        if (config == null) return board;
        Map<String, List<IEmoticonTab>> tabs = config.getEmoticonTabs(conversationType, targetId);
        if (tabs == null) return board;
        for (List<IEmoticonTab> group : tabs.values()) {
            for (IEmoticonTab tab : group) {
                board.addView(tab.obtainTabPager(getContext(), board));
                LiveData<String> picks = tab.getEditInfo();
                if (picks != null) picks.observe(fragment.getViewLifecycleOwner(), this::onEmoji);
            }
        }
        return board;
    }

    private void onEmoji(String emoji) {
        if (emoji == null) return;
        Editable text = editText.getText();
        int cursor = Math.max(0, editText.getSelectionStart());
        if (EMOJI_DELETE.equals(emoji)) {
            if (cursor > 0) {
                int before = Character.offsetByCodePoints(text, cursor, -1);
                text.delete(before, cursor);
            }
        } else {
            text.insert(cursor, emoji);
        }
    }

    /** Camera, then the app's plugins, each an icon and a title. */
    private View buildPluginBoard() {
        LinearLayout board = new LinearLayout(getContext());
        board.setOrientation(HORIZONTAL);
        IExtensionConfig config = RongExtensionManager.getInstance().getExtensionConfig();
        board.addView(pluginItem(getContext().getString(R.string.rc_ext_plugin_camera_icon),
                getContext().getString(R.string.rc_ext_plugin_camera), v -> {
                    if (config != null) config.onCameraStart(fragment.getActivity(), conversationType, targetId);
                }));
        plugins.clear();
        if (config != null && config.getPluginModules(conversationType, targetId) != null) {
            plugins.addAll(config.getPluginModules(conversationType, targetId));
        }
        for (int i = 0; i < plugins.size(); i++) {
            IPluginModule plugin = plugins.get(i);
            int index = i;
            board.addView(pluginItem(plugin.obtainIconText(getContext()), plugin.obtainTitle(getContext()),
                    v -> plugin.onClick(fragment, this, index)));
        }
        return board;
    }

    private View pluginItem(String icon, String title, OnClickListener click) {
        View item = LayoutInflater.from(getContext()).inflate(R.layout.rc_ext_plugin_item, this, false);
        ((IconTextView) item.findViewById(R.id.rc_ext_plugin_icon)).setText(icon);
        ((TextView) item.findViewById(R.id.rc_ext_plugin_title)).setText(title);
        item.setOnClickListener(click);
        return item;
    }

    /**
     * Starts an activity for a plugin; its result goes to the plugin's onActivityResult with
     * requestCode (0-255).
     */
    public void startActivityForPluginResult(Intent intent, int requestCode, IPluginModule plugin) {
        int index = plugins.indexOf(plugin);
        if (index < 0) {
            plugins.add(plugin);
            index = plugins.size() - 1;
        }
        // In this stub a requestCode outside 0-255 is silently cut to its low 8 bits, unlike
        // IMKit's RongExtension, which throws IllegalArgumentException for such a code. For
        // example, plugin index 2 with code 300 sends (3 << 8) + 44 = 812, and the plugin later
        // receives 44.
        fragment.startActivityForResult(intent, ((index + 1) << 8) + (requestCode & 0xff));
    }

    /** Called by the fragment: hands a plugin's activity result back to it; false if not a plugin's. */
    public boolean onPluginActivityResult(int requestCode, int resultCode, Intent data) {
        int index = (requestCode >> 8) - 1;
        if (index < 0 || index >= plugins.size()) return false;
        plugins.get(index).onActivityResult(requestCode & 0xff, resultCode, data);
        return true;
    }

    /** Called by the fragment when it stops: a locked voice recording is dropped. */
    public void onStop() {
        if (audioBoard != null) audioBoard.onStopRecord();
    }
}
