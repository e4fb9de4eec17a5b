/*
 * Shows the radar screen: the radar view group draws the devices handed to the constructor, the
 * avatar view shows the signed-in user's picture, and the back button returns through the base
 * activity. onCreate reads the entity id from the "entId" argument before the views are built.
 */
package com.galveza.component.bluetooth;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.altano.appresource.BaseFragment;
import com.altano.appresource.entity.User;
import com.altano.base.cache.Cache;
import com.galveza.component.bluetooth.view.RadarView;
import com.galveza.component.bluetooth.view.RadarViewGroup;

import java.util.List;

@SuppressLint("ValidFragment")
public class RadarFragment extends BaseFragment {


    public ImageView avatarView;
    public ImageView backButton;
    public List<RadarViewGroup.RadarDevice> devices;
    public String entityId;
    public RadarViewGroup radarViewGroup;
    public RadarView radarView;

    public RadarFragment() {

    }

    public RadarFragment(List<RadarViewGroup.RadarDevice> devices) {
        this.devices = devices;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        assert bundle != null;
        entityId = bundle.getString("entId");

    }

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        setContentView(OrgLayoutRes.fragment_radar);
        avatarView = (ImageView) findViewById(OrgIdRes.avatar);
        backButton = (ImageView) findViewById(OrgIdRes.back_button);
        radarViewGroup = (RadarViewGroup) findViewById(OrgIdRes.radar_view_group);
        radarView = (RadarView) findViewById(OrgIdRes.radar_view);

        // Passes the list as given; after the empty constructor, this is null.
        radarViewGroup.setmDatas(devices);

        // The user must be cached under this key, since its avatar is read without a null check.
        User user = (User) Cache.get("CacheKey_USER");
        // Loads the avatar cropped to a circle and shows the Bluetooth icon until the image
        // arrives.
        com.bumptech.glide.Glide.with(this).load(user.getAvatar()).circleCrop().placeholder(DrawableRes.ICON_BLUETOOTH).into(avatarView);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().Back();
            }
        });
        radarViewGroup.setiRadarClickListener(new RadarViewGroup.RadarClickListener() {
        });
    }
}
