/*
 * Shows more about a colleague: birthday, space count and the work-circle switch. The ids come
 * from the loginId and entId extras, and entId falls back to the base page's entId(). The space
 * row opens OtherSpaceActivity with those ids. The switch sends watchAction to WorkWorldService,
 * and MoreInfoWatchResponse handles the reply. A checkUserAccess request made at start goes to
 * WatchSwitchResponse. Both responses get this activity twice, as listener and as context.
 */
package com.galveza.component_ayprivate;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.altano.appresource.proce.interf.WorkWorldService;
import com.altano.base.httplib.RetrofitManager;
import com.altano.base.httplib.Rx;
import com.galveza.view.MenuView;

/**
 * More about a colleague: birthday, the spaces and jobs (opens OtherSpaceActivity) and whether
 * the colleague's work-circle posts are shown. Extras: loginId, imUserId, userName, entId,
 * birthday, jobCount, hasChat, watching.
 */
public class MoreInformationActivity extends AccountPageActivity {

    public Views binding;
    private String loginId;
    private String otherEntId;

    @Override
    protected int titleRes() {
        return R.string.ayp_more_info_title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_information_ayprivate);
        binding = new Views(this);
        Intent intent = getIntent();
        loginId = intent.getStringExtra("loginId");
        // otherEntId is reused for the space page, watchAction and checkUserAccess, so all three
        // target the same space.
        otherEntId = TextUtils.isEmpty(intent.getStringExtra("entId")) ? entId() : intent.getStringExtra("entId");
        String birthday = intent.getStringExtra("birthday");
        binding.menuBirthday.setLeftLabel(R.string.ayp_birthday_label);
        // An empty or missing birthday shows the not-set text rather than a blank.
        binding.menuBirthday.setRightLabel(TextUtils.isEmpty(birthday) ? getString(R.string.ayp_not_set) : birthday);
        binding.menuSpace.setLeftLabel(R.string.ayp_other_space_title);
        // Missing jobCount shows "0".
        binding.menuSpace.setRightLabel(String.valueOf(intent.getIntExtra("jobCount", 0)));
        binding.menuSpace.setOnClickListener(v -> startActivity(new Intent(this, OtherSpaceActivity.class)
                .putExtra("userId", loginId).putExtra("entId", otherEntId)));
        binding.menuWatchWorkWorld.setLeftLabel(R.string.ayp_watch_posts_label);
        binding.menuWatchWorkWorld.getRightSwitchButton().setVisibility(View.VISIBLE);
        // Defaults to on when the extra is missing. It is set before the listener below is added,
        // so the initial state sends no request.
        binding.menuWatchWorkWorld.getRightSwitchButton().setCheckedImmediatelyNoEvent(intent.getBooleanExtra("watching", true));
        binding.menuWatchWorkWorld.getRightSwitchButton().setOnCheckedChangeListener((button, checked) -> {
            showProgress();
            // A checked switch sends 0 and an unchecked one sends 1.
            Rx.req(RetrofitManager.create(WorkWorldService.class).watchAction(otherEntId, loginId, checked ? 0 : 1))
                    .subscribe(new MoreInfoWatchResponse(this, this));
        });
        Rx.req(RetrofitManager.create(WorkWorldService.class).checkUserAccess(otherEntId, loginId))
                .subscribe(new WatchSwitchResponse(this, this));
    }

    /** Rows of the page (layout more_information_ayprivate). */
    public static class Views {
        public final MenuView menuBirthday;
        public final MenuView menuSpace;
        public final MenuView menuWatchWorkWorld;

        /**
         * Must run after setContentView, or the lookups find nothing.
         */
        Views(MoreInformationActivity activity) {
            menuBirthday = activity.findViewById(R.id.more_info_birthday);
            menuSpace = activity.findViewById(R.id.more_info_space);
            menuWatchWorkWorld = activity.findViewById(R.id.more_info_watch);
        }
    }
}
