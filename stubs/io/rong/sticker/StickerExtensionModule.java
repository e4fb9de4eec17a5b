// Stand-in for RongCloud's sticker plugin io.rong.sticker.StickerExtensionModule (not served by any
// registry): the chat input's sticker tab on the emoji board: the installed stickers of the
// stand-in's catalogue (a tap sends one as a StickerMessage) and the way to the sticker store.
package io.rong.sticker;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LiveData;

import com.bumptech.glide.Glide;

import java.util.Collections;
import java.util.List;

import io.rong.imkit.R;
import io.rong.imkit.conversation.extension.IExtensionModule;
import io.rong.imkit.conversation.extension.component.emoticon.IEmoticonTab;
import io.rong.sticker.businesslogic.StickerPackageStorageTask;
import io.rong.sticker.businesslogic.StickerSendMessageTask;
import io.rong.sticker.model.Sticker;
import io.rong.sticker.proce.StickerPackageServiceImpl;
import io.rong.sticker.store.StickerPackageStoreActivity;

public class StickerExtensionModule implements IExtensionModule {
    @Override
    public List<IEmoticonTab> getEmoticonTabs() {
        return Collections.singletonList(new StickerTab());
    }

    static class StickerTab implements IEmoticonTab {
        /**
         * This stub gives the sticker tab no icon drawable (null), unlike the SDK's sticker
         * plugin, which shows an icon for its tab on the emoji board.
         */
        @Override
        public Drawable obtainTabDrawable(Context context) {
            return null;
        }

        @Override
        public String obtainTabIcon() {
            return "";
        }

        /** Filled each time it is shown, so packages installed meanwhile show. */
        @Override
        public View obtainTabPager(Context context, ViewGroup parent) {
            return new LinearLayout(context) {
                @Override
                protected void onAttachedToWindow() {
                    super.onAttachedToWindow();
                    fill(this);
                }
            };
        }

        private static void fill(LinearLayout tab) {
            Context context = tab.getContext();
            tab.removeAllViews();
            int size = Math.round(48 * context.getResources().getDisplayMetrics().density);
            for (Sticker s : StickerPackageServiceImpl.stickers(StickerPackageServiceImpl.SHAPES)) {
                if (!StickerPackageStorageTask.isStickerExist(s.getPackageId(), s.getStickerId(), s.getType())) continue;
                ImageView image = new ImageView(context);
                image.setContentDescription(s.getDigest());
                Glide.with(image).load(StickerPackageStorageTask.getStickerImageFilePath(s.getPackageId(), s.getStickerId(), s.getType())).into(image);
                image.setOnClickListener(v -> StickerSendMessageTask.sendMessage(s));
                tab.addView(image, new LinearLayout.LayoutParams(size, size));
            }
            TextView store = new TextView(context);
            store.setText(R.string.rc_sticker_store);
            store.setPadding(size / 4, size / 4, size / 4, size / 4);
            store.setOnClickListener(v -> v.getContext().startActivity(new Intent(v.getContext(), StickerPackageStoreActivity.class)));
            tab.addView(store);
        }

        @Override
        public void onTableSelected(int position) {
        }

        @Override
        public LiveData<String> getEditInfo() {
            return null;
        }

        @Override
        public int order() {
            return 1;
        }
    }
}
