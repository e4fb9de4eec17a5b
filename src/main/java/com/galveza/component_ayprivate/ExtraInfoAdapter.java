/*
 * Shows the extra-info activity's name/value pairs in a RecyclerView, reading the activity's
 * extraInfos list directly for each row and for the item count. Each row's value text is
 * clickable. A dial screen opens with that text as a tel: number when the text, with spaces
 * removed, is all digits and the raw text has at least five characters.
 */
package com.galveza.component_ayprivate;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.seapeak.recyclebundle.BaseRecyclerAdapter;

import java.util.regex.Pattern;

public class ExtraInfoAdapter extends BaseRecyclerAdapter<ExtraInfoActivity.ExtraInfoViewHolder> {
    private final ExtraInfoActivity extraInfoActivity;

    public ExtraInfoAdapter(ExtraInfoActivity extraInfoActivity) {

        this.extraInfoActivity = extraInfoActivity;
    }

    @Override
    @NonNull
    public ExtraInfoActivity.ExtraInfoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // ExtraInfoViewHolder is an inner class of the activity, so it is created through the
        // activity instance.
        return extraInfoActivity.new ExtraInfoViewHolder(LayoutInflater.from(extraInfoActivity).inflate(LayoutIds.extraInfoItem, parent, false));
    }

    @Override
    public void onBindViewHolder(ExtraInfoActivity.ExtraInfoViewHolder holder, int position) {

        super.onBindViewHolder(holder, position);
        holder.nameText.setText(extraInfoActivity.extraInfos.get(position).getName());
        holder.valueText.setText(extraInfoActivity.extraInfos.get(position).getValue());
        // A new listener is set on every bind, and it reads the value text at click time, so a
        // recycled holder uses its current row's value.
        holder.valueText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only values that look like a phone number open the dialer
                String number = holder.valueText.getText().toString().replace(" ", "");
                // The digit check uses the text without spaces, but the length check uses the raw
                // text. So "12 3 4" passes with length 6 although it holds 4 digits. An empty
                // value matches the pattern but fails the length check.
                if (Pattern.compile("[0-9]*").matcher(number).matches() && holder.valueText.getText().toString().length() >= 5) {
                    try {
                        // The tel: URI is built from the raw text, spaces included.
                        Uri uri = Uri.parse("tel:" + holder.valueText.getText().toString());
                        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                        // If no app handles ACTION_DIAL, the ActivityNotFoundException is
                        // swallowed and the click does nothing.
                        extraInfoActivity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {   // 不用解决
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return extraInfoActivity.extraInfos == null ? 0 : extraInfoActivity.extraInfos.size();
    }
}
