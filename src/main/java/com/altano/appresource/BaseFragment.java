/*
 * Provides a fragment base that builds its view through a hook, borrows the host BaseActivity's
 * handler and executors, and shows a bottom popup menu of typed actions. Android calls
 * onCreateView, which saves the inflater and container, runs the onCreateView(Bundle) hook where a
 * subclass calls setContentView, and returns the view that was set. Messages sent through
 * sendMessage are tagged with the sender's class name and posted on the activity's handler, which
 * routes them through BaseActivity.doMessage. showAddLayout fills a list popup from type keys,
 * maps each key to a label and a font icon, and reports the picked key to popupMenuClick.
 */
package com.altano.appresource;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.altano.base.utils.ScreenUtils;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.fontlib.IconTextView;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;
import razerdp.widget.QuickPopup;

@Deprecated
public class BaseFragment extends Fragment {
    public static final int CAMERA_CODE = 101;
    public LayoutInflater inflater;
    /**
     * Copied from the host in onAttach; it stays null when the host is not a BaseActivity, which
     * turns sendMessage into a no-op.
     */
    public Handler mHandler;
    /**
     * Type keys of the popup currently shown, in list order, so a clicked position maps back to
     * its key.
     */
    private List<String> mTypes = new ArrayList<>();
    private View contentView;
    private BaseActivity baseActivity;
    private QuickPopup addPopup;
    private ViewGroup container;

    private void dispatchPopupMenuClick(int position) {
        popupMenuClick(mTypes.get(position));
    }

    private void onPopupItemClick(ListView listView, AdapterView<?> parent, View view, int position, long id) {
        addPopup.dismiss();
        // The popup is dismissed first, and the subclass callback runs 200 ms later on the list's
        // handler.
        listView.postDelayed(() -> dispatchPopupMenuClick(position), 200);
    }

    public void updateUserAvatar() {

    }

    public void doMessage(Message message) {

    }

    public void showToast(String message) {
        if (baseActivity != null) {
            baseActivity.showToast(message);
        }
    }

    /**
     * Valid only between onCreateView and onDestroyView, since inflater and container are set and
     * cleared there. The layout root must be a ViewGroup or the cast throws. Inflating with
     * attachToRoot false applies the container's layout params without adding the view to it.
     */
    public void setContentView(int layoutResID) {
        setContentView((ViewGroup) inflater.inflate(layoutResID, container, false));
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    /**
     * Searches only the view set by setContentView, returning null before it is set or after
     * onDestroyView.
     */
    public <T extends View> T findViewById(int id) {
        if (contentView != null) {
            return contentView.findViewById(id);
        }

        return null;
    }

    public void out() {
    }

    public void load() {
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Goes through the host activity so the result is delivered to this fragment's
        // onActivityResult.
        getBaseActivity().startActivityFromFragment(this, intent, requestCode);
    }


    public void popupMenuClick(String typeId) {
    }

    public void sendMessage(Message message) {
        // Tags with the runtime class, so a subclass instance is matched by its own class name
        // against each fragment's "tag" argument.
        sendMessageWithTag(message, getClass());
    }

    public void sendMessageWithTag(Message message, Class<? extends BaseFragment> cls) {
        // Without a host handler the message is silently dropped.
        if (mHandler == null) {
            return;
        }
        Bundle data = message.getData();
        data.putString("tag", cls.getName());
        mHandler.sendMessage(message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void onCreateView(Bundle savedInstanceState) {

    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // Other hosts leave baseActivity and mHandler null, so showToast, post and submit do
        // nothing.
        if (activity instanceof BaseActivity) {
            baseActivity =  (BaseActivity) activity;
            mHandler = baseActivity.mHandler;
        }
    }

    public BaseActivity getBaseActivity() {
        // Falls back to casting getActivity(), which throws ClassCastException when the host is
        // not a BaseActivity.
        if (baseActivity == null) {
            baseActivity =  (BaseActivity) getActivity();
        }
        return baseActivity;
    }

    public final void post(Runnable runnable) {
        if (baseActivity != null) {
            baseActivity.post(runnable);
        }
    }

    public void submit(Runnable runnable) {
        if (baseActivity != null) {
            baseActivity.submit(runnable);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;

        // Subclasses build their view here by calling setContentView.
        onCreateView(savedInstanceState);

        if (contentView == null) {
            // When no view was set, the default Fragment behaviour decides what is returned.
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        return contentView;
    }

    public View getContentView() {
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the old hierarchy is not held and the next onCreateView starts fresh.
        contentView = null;
        container = null;
        inflater = null;

    }

    public void showAddLayout(View view, final List<String> names) {
        // Replaces the previous menu's keys; for example, names [scan, share] map positions 0 and
        // 1 to those keys.
        if (!mTypes.isEmpty()) {
            mTypes.clear();
        }

        mTypes.addAll(names);

        // The popup sits at the bottom and is raised by a quarter of the anchor's height: a 200 px
        // anchor gives offsetY -50. Its width is 50 dp plus 100 sp, converted to pixels.
        addPopup = QuickPopupBuilder.with(getActivity())
                .contentView(R.layout.popup_options_content)
                .config(new QuickPopupConfig().outSideTouchable(false)
                        .outSideDismiss(true)
                        .backgroundColor(Color.TRANSPARENT)
                        .gravity(Gravity.BOTTOM)
                        .withShowAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.qy_view_pop_bottom_in))
                        .withDismissAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.qy_view_pop_bottom_out))
                        .offsetY((int) (-(0F + view.getHeight()) / 4)))
                .width(ScreenUtils.dp2px(getActivity(), 50) + ScreenUtils.sp2px(getActivity(), 100))
                .show(view);

        final ListView listView = (ListView) addPopup.getContentView().findViewById(R.id.rc_list_dialog_popup_options);
        // The adapter reads names directly while clicks read mTypes, which holds the same keys in
        // the same order.
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return names.size();
            }

            @Override
            public Object getItem(int position) {
                return names.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses recycled rows and inflates a new one only when none is passed in.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getActivity())
                            .inflate(R.layout.popup_options_with_icon_item, null, false);
                }

                IconTextView anIconTextView = convertView.findViewById(R.id.icon_name);
                // Each key goes to an icon name and then to a glyph from the font library; "blank"
                // and unknown keys give an empty icon name.
                anIconTextView.setText(FontIconUtil.getInstance().getIcon(getIconName(names.get(position))));

                final TextView name = (TextView) convertView.findViewById(R.id.rc_dialog_popup_item_name);
                name.setText(getItemName(names.get(position)));
                return convertView;
            }
        });

        listView.setOnItemClickListener((parent, v, position, id) -> onPopupItemClick(listView, parent, v, position, id));
    }

    /**
     * 根据类型获取item名称
     */
    public String getItemName(String string) {
        String name;
        // Unknown keys and "blank" map to an empty label. Matching is case-sensitive, and a null
        // key makes the string switch throw NullPointerException.
        switch (string) {
            case "scan":
                name = getResources().getString(R.string.qy_resource_qrcode_scan);
                break;
            case "search":
                name = getResources().getString(R.string.Root_Search);
                break;
            case "chatgroup":
                name = getResources().getString(R.string.Root_newGroup);
                break;
            case "chatcontact":
                name = getResources().getString(R.string.qy_resource_contact);
                break;
            case "appcenter":
                name = getResources().getString(R.string.Root_AppCenter);
                break;
            case "appmarket":
                name = getResources().getString(R.string.Root_AppMarket);
                break;
            case "share":
                name = getResources().getString(R.string.qy_resource_share);
                break;
            case "blank":
                name = "";
                break;
            case "mysetting":
                name = getResources().getString(R.string.qy_resource_person_set);
                break;
            case "globalsearch":
                name = getResources().getString(R.string.qy_resource_search);
                break;
            case "shiftportal":
                name = getResources().getString(R.string.qy_resource_switch_portal);
                break;
            default:
                name = "";
                break;
        }
        return name;
    }

    /**
     * 根据类型获取icon 名称
     */
    public String getIconName(String string) {
        String name;
        // The values are icon names looked up through FontIconUtil in showAddLayout. The keys
        // mirror those in getItemName, so each label is paired with its icon.
        switch (string) {
            case "scan":
                name = "扫码";
                break;
            case "search":
                name = "蓝牙";
                break;
            case "chatgroup":
                name = "添加评论";
                break;
            case "chatcontact":
                name = "通讯录";
                break;
            case "appcenter":
                name = "页头应用中心";
                break;
            case "appmarket":
                name = "应用市场";
                break;
            case "share":
                name = "分享";
                break;
            case "blank":
                name = "";
                break;
            case "mysetting":
                name = "个人";
                break;
            case "globalsearch":
                name = "门户搜索";
                break;
            case "shiftportal":
                name = "切换门户";
                break;
            default:
                name = "";
                break;
        }
        return name;

    }
}
