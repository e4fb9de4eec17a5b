/*
 * Shows a permission row with a title, a description and a check icon, and tracks whether the row
 * is selected. setInfo fills the text and decides whether a tap may toggle the selection. onClick
 * flips the selection only when that is allowed, and the icon's visibility mirrors the state.
 */
package com.galveza.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.altano.appresource.R;
import com.galveza.fontlib.IconTextView;

/**
 * 权限选择组件
 */
public class PermissionCheckView extends RelativeLayout implements View.OnClickListener{

    private Context mContext;
    private TextView mainTitle, descView;
    private IconTextView check;
    /**
     * Starts selected, so isCheck() reports true even for rows that never show the icon.
     */
    private boolean isCheck = true;
    private boolean showCheck = false;

    public PermissionCheckView(Context context) {
        super(context);
        init(context);
    }

    public PermissionCheckView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PermissionCheckView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        this.mContext = context ;
        LayoutInflater.from(context).inflate(R.layout.view_permission_check,this);
        mainTitle = findViewById(R.id.main_title);
        descView = findViewById(R.id.desc);
        check = findViewById(R.id.check);
        // showCheck is still false here, so the icon starts hidden. INVISIBLE keeps its space, so
        // the text does not shift when the icon appears.
        check.setVisibility(showCheck ? VISIBLE : INVISIBLE);

        setOnClickListener(this);
    }

    public boolean isCheck() {
        return isCheck;
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored unless setInfo enabled the check icon.
        if (!showCheck) {
            return;
        }
        isCheck = !isCheck;
        check.setVisibility(isCheck ? VISIBLE : INVISIBLE);
    }

    public void setInfo(String title, String desc){
        setInfo(title, desc, false);
    }

    public void setInfo(String title, String desc, boolean showCheck){
        mainTitle.setText(title);
        descView.setText(desc);
        // The icon's visibility follows the flag and the current state.
        this.showCheck = showCheck;
        check.setVisibility(showCheck && isCheck ? VISIBLE : INVISIBLE);
        postInvalidate();
    }
}
