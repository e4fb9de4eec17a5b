/*
 * Three-column grid of up to nine picture thumbnails for a post. setDataResource sets the grid's
 * own height from the picture count, then installs a new PictureAdapter that reads postItem's
 * picture list. Each cell loads its thumbnail with Glide, using rounded corners and a placeholder.
 */
package com.galveza.work_world.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.galveza.db.entity.PictureEntity;
import com.galveza.db.entity.PostItem;
import com.galveza.work_world.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public class WorkworldGridView extends GridView {

    public Context context;
    public PostItem postItem;

    public WorkworldGridView(Context context) {
        super(context);
        this.context = context;
        initGrid();
    }

    /**
     * Scales by screen density and truncates. For example, 15dp at density 2.0 gives 30 pixels,
     * and 90dp at density 2.75 gives 247 from 247.5.
     */
    public final int dpToPx(int dp) {
        return (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        dp, context.getResources().getDisplayMetrics());
    }

    public final void initGrid() {

        // Three columns, so nine pictures fill exactly three rows.
        setNumColumns(3);
        setBackgroundColor(getResources().getColor(R.color.bg_second));

        setHorizontalSpacing(dpToPx(15));
        setVerticalSpacing(dpToPx(10));
    }

    /**
     * The post and its picture list must be non-null, because the list size is read right away.
     */
    public void setDataResource(PostItem postItem) {
        this.postItem = postItem;
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
        // Allows 90dp per row of three. One to three pictures give one row, four to six give two,
        // and seven or more give three, which matches the nine-cell cap in getCount. Zero pictures
        // keep the MATCH_PARENT height.
        switch (this.postItem.getPics().size()) {
            case 0:
                break;
            case 1:
            case 2:
            case 3:
                layoutParams.height = dpToPx(90);
                break;
            case 4:
            case 5:
            case 6:
                layoutParams.height = dpToPx(180);
                break;
            case 7:
            case 8:
            case 9:
            default:
                layoutParams.height = dpToPx(270);
                break;
        }

        setLayoutParams(layoutParams);

        // A new adapter on each call ties the cells to the post just set.
        PictureAdapter pictureAdapter = new PictureAdapter();
        setAdapter(pictureAdapter);

        pictureAdapter.notifyDataSetChanged();
    }

    public class PictureAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Caps the grid at nine cells. With 12 pictures, only the first nine show.
            return postItem.getPics().size() > 9 ? 9 : postItem.getPics().size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup viewGroup) {

            // View holder pattern: the ImageView is looked up once per inflated cell and kept in
            // the tag, so recycled cells skip findViewById.
            PictureHolder pictureHolder;

            if (convertView == null) {
                pictureHolder = new PictureHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.qy_work_world_item_published_talking_picture, null);
                pictureHolder.imageView = convertView.findViewById(R.id.item_published_talking_picture_img);
                convertView.setTag(pictureHolder);
            } else {
                pictureHolder = (PictureHolder) convertView.getTag();
            }
            // Each bind loads a new image into the reused ImageView. Glide cancels the earlier
            // request on that view, so a recycled cell does not keep showing its old picture.
            getPicture(postItem.getPics().get(i), pictureHolder.imageView, postItem.getStatus());


            return convertView;
        }


        public class PictureHolder {
            public ImageView imageView;
        }

    }

    /**
     * Loads the picture's thumbnail with corners rounded by 4 pixels, showing
     * qy_work_world_album_no_picture until the image arrives.
     */
    private void getPicture(PictureEntity resourceType, final ImageView resourceView, String status) {

        final String imgUrl;

        if ("1".equals(status)) {
            imgUrl = resourceType.getThumbnail();

            Glide.with(getContext())
                    .load(resourceType.getThumbnail())
                    .transform(new RoundedCorners(4))
                    .placeholder(R.drawable.qy_work_world_album_no_picture)
                    .into(resourceView);
        } else {
            imgUrl = resourceType.getThumbnail();
            Glide.with(getContext())
                    .load(imgUrl)
                    .transform(new RoundedCorners(4))
                    .placeholder(R.drawable.qy_work_world_album_no_picture)
                    .into(resourceView);
        }

    }

}
