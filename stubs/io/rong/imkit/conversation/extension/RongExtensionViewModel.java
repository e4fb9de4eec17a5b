// Stand-in for the app's patched RongCloud IMKit
// io.rong.imkit.conversation.extension.RongExtensionViewModel (not served by any registry): state of
// the chat input shared with the app: whether a board is open, and the sticker search hook.
package io.rong.imkit.conversation.extension;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class RongExtensionViewModel extends ViewModel {
    /** Told the input's text, to look for matching stickers. */
    public interface OnStickerSearchListener {
        void onSearch(String text);
    }

    private final MutableLiveData<Boolean> extensionBoardState = new MutableLiveData<>(false);
    private OnStickerSearchListener stickerSearchListener;

    /** True while a board (voice, emoji, pictures, plugins) is open below the input. */
    public LiveData<Boolean> getExtensionBoardState() {
        return extensionBoardState;
    }

    void setExtensionBoardState(boolean open) {
        extensionBoardState.setValue(open);
    }

    /** Closes the open board. */
    public void collapseExtensionBoard() {
        extensionBoardState.setValue(false);
    }

    public void setOnStickerSearchListener(OnStickerSearchListener listener) {
        stickerSearchListener = listener;
    }

    void onInputTextChanged(String text) {
        if (stickerSearchListener != null) stickerSearchListener.onSearch(text);
    }
}
