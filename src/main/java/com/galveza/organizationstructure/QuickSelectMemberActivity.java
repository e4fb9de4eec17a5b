/*
 * Lets the user choose a source of members — organisation, role group or chat group — and passes
 * the chosen result back to the caller. When exactly one source is enabled, that selector opens at
 * once and this screen only relays its result. Otherwise buttons are shown for each enabled
 * source. The launched flag survives recreation, so that cancelling an auto-opened selector also
 * closes this screen.
 */
package com.galveza.organizationstructure;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.altano.appresource.BaseActivity;
import com.altano.appresource.entity.DptGroup;
import com.altano.base.cache.Cache;
import com.galveza.export.chat.ChatServiceUtil;

import java.util.ArrayList;

@Deprecated
public class QuickSelectMemberActivity extends BaseActivity {
    /**
     * The request codes tell the three selectors apart in onActivityResult.
     */
    private static final int REQUEST_ORG = 1656;
    private static final int REQUEST_CHAT = 1657;
    private static final int REQUEST_ROLE = 1664;
    private String entId, appId;
    /**
     * Raw list that holds at most one DptGroup, built from a chat-group result.
     */
    private ArrayList selectedGroups = new ArrayList();
    /**
     * hasOrg defaults to true, the other sources to false. launched becomes true only when a
     * selector is opened automatically.
     */
    boolean hasOrg = true, hasGroup = false, hasRole = false, launched = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // entId is read before launchSelector, and the cache fallback further down runs after it.
        // An auto-opened selector therefore gets only the intent's value.
        entId = getIntent().getStringExtra("entId");
        appId = getIntent().getStringExtra("appId");
        // Only the first creation auto-opens a selector. On recreation the flags are read again
        // and launched is restored, without opening a second selector.
        if (savedInstanceState == null) {
            launchSelector();
        } else {
            hasOrg = getIntent().getBooleanExtra("hasOrg", true);
            hasGroup = getIntent().getBooleanExtra("hasGroup", false);
            hasRole = getIntent().getBooleanExtra("hasRole", false);
            launched = savedInstanceState.getBoolean("launched", false);
        }
        setContentView(R.layout.activity_quick_select_member, "选择联系人");
        if (TextUtils.isEmpty(entId)) {
            entId = (String) Cache.get("CacheKey_USER_ENT_ID");
        }
        setupOptionButtons();
    }

    private void launchSelector() {
        hasOrg = getIntent().getBooleanExtra("hasOrg", true);
        hasGroup = getIntent().getBooleanExtra("hasGroup", false);
        hasRole = getIntent().getBooleanExtra("hasRole", false);
        // The three conditions each require exactly one enabled source, so at most one can match.
        // Example: hasOrg=true with hasRole=true opens nothing and leaves both buttons on screen.
        if (hasOrg && !hasGroup && !hasRole) {
            launched = true;
            Intent intent = new Intent(QuickSelectMemberActivity.this, DiscussAtOrgActivity.class);
            intent.putExtra("entId", entId);
            intent.putExtra("appId", appId);
            startActivityForResult(intent, REQUEST_ORG);
        }

        if (!hasOrg && !hasGroup && hasRole) {
            launched = true;
            Intent intent = new Intent(QuickSelectMemberActivity.this, DiscussAtRoleGroupActivity.class);
            intent.putExtra("entId", entId);
            intent.putExtra("appId", appId);
            startActivityForResult(intent, REQUEST_ROLE);
        }

        if (!hasOrg && hasGroup && !hasRole) {
            launched = true;
            // Opens the chat-group picker through the chat service. Its result arrives under
            // REQUEST_CHAT.
            ChatServiceUtil.navigateChatAddress(this, null, null, null, null, null, 6, null, true,
                null, true, REQUEST_CHAT);
        }
    }


    /**
     * Runs after setContentView and after the flags are set on both branches of onCreate. Each
     * button shows only when its source is enabled.
     */
    public void setupOptionButtons() {
        findViewById(R.id.select_org).setVisibility(hasOrg ? View.VISIBLE : View.GONE);
        findViewById(R.id.select_role).setVisibility(hasRole ? View.VISIBLE : View.GONE);
        findViewById(R.id.select_group).setVisibility(hasGroup ? View.VISIBLE : View.GONE);

        findViewById(R.id.select_org).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(QuickSelectMemberActivity.this, DiscussAtOrgActivity.class);
                intent.putExtra("entId", entId);
                intent.putExtra("appId", appId);
                startActivityForResult(intent, REQUEST_ORG);
            }
        });

        findViewById(R.id.select_role).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(QuickSelectMemberActivity.this, DiscussAtRoleGroupActivity.class);
                intent.putExtra("entId", entId);
                intent.putExtra("appId", appId);
                startActivityForResult(intent, REQUEST_ROLE);
            }
        });

        findViewById(R.id.select_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatServiceUtil.navigateChatAddress(QuickSelectMemberActivity.this,
                    null, null, null, null, null, 6,
                    null, true, null, true, REQUEST_CHAT);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Org and role results already carry their own extras, so they are passed on unchanged.
        if (resultCode == RESULT_OK && (requestCode == REQUEST_ORG || requestCode == REQUEST_ROLE)) {
            setResult(RESULT_OK, data);
            finish();
        } else if(resultCode == RESULT_OK && requestCode == REQUEST_CHAT) {
            // A chat result gives a single group: targetId and name become a DptGroup. Clearing
            // the list first keeps exactly one entry in "whiteList", which is written into the
            // same returned intent.
            String groupId = data.getStringExtra("targetId");
            String groupName = data.getStringExtra("name");
            DptGroup dptGroup = new DptGroup();
            dptGroup.setDepartmentId(groupId);
            dptGroup.setDepartmentName(groupName);
            if (!selectedGroups.isEmpty()) {
                selectedGroups.clear();
            }
            selectedGroups.add(dptGroup);
            data.putParcelableArrayListExtra("whiteList", selectedGroups);
            setResult(RESULT_OK, data);
            finish();
        } else if (launched) {
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that recreation can still tell an auto-opened selector from a manual one.
        outState.putBoolean("launched", launched);
    }

    @Override
    public boolean hideHeadView() {
        return false;
    }
}
