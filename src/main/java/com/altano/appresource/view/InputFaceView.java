/*
 * Shows a paged emoji picker: face image names are listed from the face/png assets and split into
 * pages of columns * rows - 1 faces plus a delete cell, each page a GridView inside a ViewPager
 * with one dot per page below it. Construction must run initFaces before initviewPager, because
 * page count and page contents come from facesList. A tap on a face or on the delete cell builds
 * image-span text through getFace and hands it to the FaceClickInterface, whose addNew flag is
 * false only for delete. Drawables made for spans are cached by soft reference and released by
 * recyleBitmaps.
 */
package com.altano.appresource.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.altano.appresource.adapter.FaceGvAdapter;
import com.altano.appresource.adapter.FaceVpAdapter;
import com.altano.base.utils.EmojiUtil;
import com.altano.base.utils.richtext.VerticalImageSpan;
import com.galveza.view.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class InputFaceView extends LinearLayout {

    private List<String> facesList;// 表情文件名list
    private List<View> views;
    private LinearLayout container;// 点的容器

    private ViewPager viewPager;
    /**
     * With 6 columns and 4 rows a page holds 24 cells: 23 faces and the delete icon.
     */
    private int columns = 6;
    private int rows = 4;

    public InputFaceView(Context context,
                         AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext())
                .inflate(R.layout.input_face_view, this);
        viewPager = (ViewPager) findViewById(R.id.face_viewpager);
        container = (LinearLayout) findViewById(R.id.face_dots_container);
        viewPager.setOnPageChangeListener(new PageChange());
        initFaces();
        initviewPager();
    }

    class PageChange implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Clears every dot first so only the dot whose index matches the selected page stays
            // marked.
            for (int i = 0; i < container.getChildCount(); i++) {
                container.getChildAt(i).setSelected(false);
            }
            container.getChildAt(position).setSelected(true);
        }
    }

    private ImageView dotsItem(int position) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dot_image, null);
        ImageView iv = (ImageView) layout.findViewById(R.id.face_dot);
        iv.setId(position);
        return iv;
    }

    private SpannableStringBuilder getFace(String strName) {
        SpannableStringBuilder builder = new SpannableStringBuilder();

        try {
            // The inserted text is the name wrapped as #[name]#, and the span covers all of it, so
            // the editor shows one image while the marker text stays underneath.
            String str_emo_training = "#[" + strName + "]#";
            builder.append(str_emo_training);
            Drawable drawable = null;
            // Reuses a cached drawable unless the soft reference was cleared, in which case get
            // returns null and the emoji is loaded again and re-cached.
            if (drawables.containsKey(str_emo_training)
                    && drawables.get(str_emo_training) != null) {
                drawable = drawables.get(str_emo_training).get();
            }
            if (drawable == null) {
                drawable = EmojiUtil.getEmoji(getContext(), strName);
                drawables.put(str_emo_training,
                        new SoftReference<Drawable>(drawable));
            }
            ImageSpan span = new VerticalImageSpan(drawable);
            builder.setSpan(span, builder.length() - str_emo_training.length(),
                    builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        } catch (Exception e) {
            // Any failure returns the builder as filled so far, possibly plain marker text without
            // a span.
            e.printStackTrace();
        }
        return builder;
    }

    private Map<String, SoftReference<Drawable>> drawables;

    private int getPagerCount() {
        int count = facesList.size();
        // Rounds up: 50 faces give 50 % 23 = 4, so 50 / 23 + 1 = 3 pages.
        return count % (columns * rows - 1) == 0 ? count
                / (columns * rows - 1)
                : count
                / (columns * rows - 1) + 1;
    }

    private void initFaces() {
        drawables = new HashMap<String, SoftReference<Drawable>>();
        try {
            facesList = new ArrayList<String>();
            // Any exception while listing assets is swallowed, leaving facesList as filled so far;
            // the delete icon is taken out of the list here and added back at the end of each page
            // in viewPagerItem.
            String[] faces = getContext().getAssets().list("face/png");
            // 将Assets中的表情名称转为字符串一一添加进facesList

            for (int i = 0; i < faces.length; i++) {
                facesList.add(faces[i]);
            }
            // 去掉删除图片
            facesList.remove("emotion_del_normal.png");
        } catch (Exception e) {
        }
    }

    private void initviewPager() {
        views = new ArrayList<View>();
        // 左右滑动的VIEW
        for (int i = 0; i < getPagerCount(); i++) {
            views.add(viewPagerItem(i));
            // Each dot is 16 by 16 pixels, and dots are added in page order so a dot's child index
            // equals its page index, which onPageSelected relies on.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    16, 16);
            container.addView(dotsItem(i), params);
        }
        FaceVpAdapter mVpAdapter = new FaceVpAdapter(views);
        viewPager.setAdapter(mVpAdapter);
        // 默认选中第一个跟点
        container.getChildAt(0).setSelected(true);
    }

    private View viewPagerItem(int position) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.face_gridview, null);// 表情布局
        GridView gridview = (GridView) layout.findViewById(R.id.chart_face_gv);

        List<String> subList = new ArrayList<String>();
        // Takes faces from page * 23 up to the smaller of (page + 1) * 23 and the list size; with
        // 50 faces page 2 gets indices 46 to 49, then the delete cell.
        subList.addAll(facesList
                .subList((columns * rows - 1) * position,
                        (columns * rows - 1)
                                * (position + 1) > facesList.size() ? facesList
                                .size() : (columns * rows - 1)
                                * (position + 1)));
        /**
         * 末尾添加删除图标
         * */
        subList.add("emotion_del_normal.png");
        FaceGvAdapter mGvAdapter = new FaceGvAdapter(subList, getContext());
        gridview.setAdapter(mGvAdapter);
        gridview.setNumColumns(columns);
        // 单击表情执行的操作
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                try {
                    // Reads the face file name from the text of the tapped cell's second child
                    // view.
                    String png = ((TextView) ((LinearLayout) view)
                            .getChildAt(1)).getText().toString();
                    // The delete cell still sends a span built from its own name, but with addNew
                    // false.
                    if (!png.contains("emotion_del_normal")) {// 如果不是删除图标
                        faceclickinterface.faceClick(getFace(png), true);
                    } else {
                        faceclickinterface.faceClick(getFace(png), false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        // Returns the GridView alone, not the inflated layout around it, as the page view.
        return gridview;
    }

    /**
     * Detaches each cached drawable's callback so it no longer refers to a view, then empties the
     * cache; later getFace calls load the emojis again.
     */
    public void recyleBitmaps() {
        if (drawables != null) {
            Iterator<String> keys = drawables.keySet().iterator();
            while (keys.hasNext()) {
                String key = keys.next();
                if (drawables.get(key) != null
                        && drawables.get(key).get() != null) {
                    drawables.get(key).get().setCallback(null);
                }
            }
            drawables.clear();
        }
    }

    private FaceClickInterface faceclickinterface;

    public void setFaceclickinterface(FaceClickInterface faceclickinterface) {
        this.faceclickinterface = faceclickinterface;
    }

    public interface FaceClickInterface {

        public void faceClick(CharSequence cs, boolean addNew);

    }
}
