/*
 * Shows whether account hosting is on, lets the user turn it on or off, and lets the user pick the
 * colleague who hosts the account. onCreate hides the trustee row and loads the current state with
 * TrusteeshipQueryCallback. The two public state methods set the switch without firing its
 * listener and show the trustee row only while hosting is on. A tap on the trustee row opens the
 * org picker for a single person, and onActivityResult sends the chosen user id to enableTrust.
 */
package com.galveza.component_ayprivate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.altano.appresource.entity.ORGUser;
import com.altano.appresource.entity.OrgColleaguesEntity;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.galveza.component_ayprivate.impl.UserAccountHelper;
import com.galveza.component_ayprivate.impl.UserSecurityApi;
import com.galveza.view.MenuView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Account hosting: a switch that opens or closes hosting, and, while it is open, the colleague
 * the account is entrusted to, picked in the org picker.
 */
public class TrusteeshipActivity extends AccountPageActivity {

    /**
     * Request code of the trustee pick; onActivityResult ignores results that carry any other
     * code.
     */
    private static final int REQUEST_PICK_TRUSTEE = 7;

    public Views binding;

    @Override
    protected int titleRes() {
        return R.string.ayp_trusteeship_title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trusteeship_ayprivate);
        binding = new Views(this);
        binding.switchItem.setLeftLabel(R.string.ayp_trusteeship_title);
        binding.trusteeItem.setLeftLabel(R.string.ayp_trustee_label);
        // Hidden until a state is known, so no trustee can be picked before hosting shows as on.
        binding.trusteeItem.setVisibility(View.GONE);
        binding.switchItem.getRightSwitchButton().setVisibility(View.VISIBLE);
        // Every change the user makes to the switch sends a request at once. Loaded states are set
        // with setCheckedImmediatelyNoEvent, so they do not come back through toggle.
        binding.switchItem.getRightSwitchButton().setOnCheckedChangeListener((button, checked) -> toggle(checked));
        // isRadio true and canCheck false open the picker for a single person; the pick returns in
        // onActivityResult under REQUEST_PICK_TRUSTEE.
        binding.trusteeItem.setOnClickListener(v -> ARouter.getInstance().build("/organizationstructure/OrganizationStructureActivity")
                .withBoolean("isRadio", true).withBoolean("canCheck", false).navigation(this, REQUEST_PICK_TRUSTEE));
        showProgress();
        UserAccountHelper.queryOrgUsers(entId(), new TrusteeshipQueryCallback(this, false));
    }

    private void toggle(boolean open) {
        if (open) {
            // Opening and closing use different callback classes, and the switch has already
            // flipped on screen when either request is sent.
            UserAccountHelper.openTrust(entId(), new TrusteeshipCallback(this));
        } else {
            UserAccountHelper.closeTrust(entId(), new TrusteeshipToggleCallback(this));
        }
    }

    /** The loaded state: hosting on or off, without a request. */
    public void setTrusteeshipState(boolean open) {
        // Setting the switch without an event keeps loading or restoring a state from calling
        // toggle and sending another request.
        binding.switchItem.getRightSwitchButton().setCheckedImmediatelyNoEvent(open);
        binding.trusteeItem.setVisibility(open ? View.VISIBLE : View.GONE);
    }

    /** The state after a request (or its failure). */
    public void updateTrusteeshipState(boolean open) {
        // Does exactly what setTrusteeshipState does: the switch is set without an event and the
        // row is shown or hidden.
        setTrusteeshipState(open);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, cancelled picks and a missing Intent are all ignored.
        if (requestCode != REQUEST_PICK_TRUSTEE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        ArrayList<OrgColleaguesEntity> picked = data.getParcelableArrayListExtra("whiteList");
        // Only the first picked colleague is used, and a missing or empty list is ignored. The
        // cast to Object lets instanceof test the element itself, because generics are erased and
        // the list may hold something of another type.
        if (picked == null || picked.isEmpty() || !(((Object) picked.get(0)) instanceof OrgColleaguesEntity)) {
            return;
        }
        OrgColleaguesEntity colleague = picked.get(0);
        // The ORGUser carries the id and name to TrusteeshipSetUserCallback, but only the id goes
        // into the request.
        ORGUser user = new ORGUser();
        user.setUserId(colleague.getId());
        user.setUserName(colleague.getNameString());
        Map<String, String> fields = new HashMap<>();
        fields.put("userId", user.getUserId());
        // The form holds the single field userId, for example {userId=<picked id>}, sent for the
        // current enterprise.
        Rx.req(RetrofitManager.create(UserSecurityApi.class).enableTrust(entId(), fields))
                .subscribe(new TrusteeshipSetUserCallback(this, user));
    }

    /** Rows of the page (layout trusteeship_ayprivate). */
    public static class Views {
        public final MenuView switchItem;
        public final MenuView trusteeItem;

        Views(TrusteeshipActivity activity) {
            switchItem = activity.findViewById(R.id.trust_switch_item);
            trusteeItem = activity.findViewById(R.id.trustee_item);
        }
    }
}
