// Stand-in for RongCloud's sticker plugin io.rong.sticker.adapter.StickerGridViewAdapter (not served by
// any registry): the sticker images of a package for its detail page grid.
package io.rong.sticker.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

import io.rong.sticker.businesslogic.StickerPackageStorageTask;
import io.rong.sticker.model.Sticker;

public class StickerGridViewAdapter extends BaseAdapter {
    private final Context context;
    private final List<Sticker> stickers;

    /** rows is how many full rows the grid shows (informational; all stickers are listed). */
    public StickerGridViewAdapter(Context context, List<Sticker> stickers, int rows) {
        this.context = context;
        this.stickers = stickers;
    }

    @Override
    public int getCount() {
        return stickers.size();
    }

    @Override
    public Object getItem(int position) {
        return stickers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        int size = Math.round(64 * context.getResources().getDisplayMetrics().density);
        image.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        Sticker s = stickers.get(position);
        String local = StickerPackageStorageTask.getStickerImageFilePath(s.getPackageId(), s.getStickerId(), s.getType());
        Glide.with(image).load(StickerPackageStorageTask.isStickerExist(s.getPackageId(), s.getStickerId(), s.getType())
                ? local : s.getUrl()).into(image);
        return image;
    }
}
