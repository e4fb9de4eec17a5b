/*
 * Holds direct references to the views of the subscription settings layout, each found once by id
 * right after inflation, so callers read fields instead of repeating lookups. Instances come only
 * from inflate, which inflates the layout with no parent and hands its root to the private
 * constructor. getRoot then returns that root for the caller to place on screen.
 */
package com.galveza.messagecenter.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galveza.fontlib.DynamicIconTextView;
import com.galveza.messagecenter.R;
import com.kyleduo.switchbutton.SwitchButton;

/**
 * Views of the system subscription settings screen (layout subscribe_settings_msgcenter): the
 * system header, its description, the type and app settings rows, the pin and do-not-disturb
 * switches and the subscribe button.
 */
public final class SubscribeSettingsViews {

    /**
     * Inflated root of the layout; every other field is looked up inside it.
     */
    public final View root;
    /**
     * This and the next field are two header views under related ids, one a DynamicIconTextView
     * and one an ImageView; both are looked up, and nothing in this class chooses between them.
     */
    public final DynamicIconTextView subscribeSystemHeadPhotoIv;
    public final ImageView subscribeSystemHeadPhotoFiv;
    public final TextView subscribeSystemNameTv;
    public final TextView subscribeEntNameTv;
    public final TextView subscribeStatusTv;
    public final View subscribeSystemDescLayout;
    public final TextView subscribeSystemDescInfoTv;
    /** The description text, watched for overflow; the same view as subscribeSystemDescInfoTv. */
    public final TextView overflowView;
    public final View subscribeSystemDescArrow;
    public final View subscribeTypeSettingsLayout;
    public final View subscribeAppSettingsLayout;
    public final View conversationTopLayout;
    public final SwitchButton conversationTop;
    public final View noDisturbLayout;
    public final SwitchButton noDisturb;
    public final TextView subscribeSystemTv;

    /**
     * Private, so inflate is the only way in. findViewById returns null for an id missing from the
     * inflated layout, so a field can be null if the layout and this class drift apart.
     */
    private SubscribeSettingsViews(View root) {
        this.root = root;
        subscribeSystemHeadPhotoIv = root.findViewById(R.id.subscribeSystemHeadPhotoIv);
        subscribeSystemHeadPhotoFiv = root.findViewById(R.id.subscribeSystemHeadPhotoFiv);
        subscribeSystemNameTv = root.findViewById(R.id.subscribeSystemNameTv);
        subscribeEntNameTv = root.findViewById(R.id.subscribeEntNameTv);
        subscribeStatusTv = root.findViewById(R.id.subscribeStatusTv);
        subscribeSystemDescLayout = root.findViewById(R.id.subscribeSystemDescLayout);
        subscribeSystemDescInfoTv = root.findViewById(R.id.subscribeSystemDescInfoTv);
        // Assigned only after subscribeSystemDescInfoTv has been found; moving this line above
        // that lookup would leave it null.
        overflowView = subscribeSystemDescInfoTv;
        subscribeSystemDescArrow = root.findViewById(R.id.subscribeSystemDescArrow);
        subscribeTypeSettingsLayout = root.findViewById(R.id.subscribeTypeSettingsLayout);
        subscribeAppSettingsLayout = root.findViewById(R.id.subscribeAppSettingsLayout);
        conversationTopLayout = root.findViewById(R.id.conversationTopLayout);
        conversationTop = root.findViewById(R.id.conversationTop);
        noDisturbLayout = root.findViewById(R.id.noDisturbLayout);
        noDisturb = root.findViewById(R.id.noDisturb);
        subscribeSystemTv = root.findViewById(R.id.subscribeSystemTv);
    }

    public static SubscribeSettingsViews inflate(LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the root is returned unattached and its XML
        // layout_ attributes are not applied, so the caller must add getRoot() to a container
        // itself.
        return new SubscribeSettingsViews(inflater.inflate(R.layout.subscribe_settings_msgcenter, null, false));
    }

    public View getRoot() {
        return root;
    }
}
