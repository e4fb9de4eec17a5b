/*
 * Collects a name for a cross-space group chat and returns it to the launching activity. The
 * create button warns with a toast on an empty name; otherwise it adds the name as the "groupName"
 * extra, sets RESULT_OK and finishes.
 */
package com.galveza.component_chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.altano.appresource.BaseActivity;
import com.altano.appresource.util.ToastUtil;

public class CreateCrossSpaceGroupActivity extends BaseActivity {

    private  EditText groupNameEdit;
    private  Button createButton;
    private  String groupName;

    @Override
    protected  void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ChatResources.layout.activity_create_cross_space_group,"跨空间群聊");
        initView();
    }
    private void initView(){
        groupNameEdit = findViewById(ChatResources.id.cross_space_group_name_edit);
        createButton = findViewById(ChatResources.id.cross_space_group_create_button);
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                groupName = groupNameEdit.getText().toString();
                // Whitespace-only text passes this check, because the text is not trimmed.
                if(TextUtils.isEmpty(groupName)){
                    ToastUtil.getInstance().showToast("群名称不得为空!", ToastUtil.TOAST_TYPE.WARNING);
                }else {
                    // Reuses the launching intent, so the caller's own extras come back alongside
                    // groupName.
                    Intent intent = getIntent();
                    intent.putExtra("groupName",groupName);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        });
    }
}
