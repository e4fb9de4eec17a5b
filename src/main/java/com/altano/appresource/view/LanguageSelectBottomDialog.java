/*
 * Builds a bottom sheet whose list is filled once, in the constructor, from LanguageMetaDataUtils.
 * The language list and the current language are read at construction, so the check shows the
 * language current when the dialog was made. A tap on a row dismisses the sheet and then passes
 * that row's I18nConfig to the listener.
 */
package com.altano.appresource.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altano.appresource.databinding.QyViewDialogListBinding;
import com.altano.appresource.databinding.QyViewItemLangBinding;
import com.altano.appresource.entity.I18nConfig;
import com.altano.appresource.util.LanguageMetaDataUtils;
import com.galveza.fontlib.FontIconUtil;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

/**
 * Bottom sheet listing the app's languages with a check at the current one. Picking one reports
 * it to the listener and closes the sheet.
 */
public class LanguageSelectBottomDialog extends BottomSheetDialog {

    /**
     * Null until it is set; a tap with no listener only closes the sheet.
     */
    private LanguageMetaDataUtils.OnSelectMenuListener listener;

    public LanguageSelectBottomDialog(@NonNull Context context) {
        super(context);
        QyViewDialogListBinding binding = QyViewDialogListBinding.inflate(LayoutInflater.from(context));
        // Read once here; the rows are bound from these values and not read again when the sheet
        // is shown.
        List<I18nConfig> languages = LanguageMetaDataUtils.getMultiLanguageData();
        String current = LanguageMetaDataUtils.getCurrentLang();
        binding.langList.setLayoutManager(new LinearLayoutManager(context));
        binding.langList.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                QyViewItemLangBinding item = QyViewItemLangBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                // An empty anonymous holder is used because ViewHolder is abstract; each row's
                // views are reached again from itemView in onBindViewHolder.
                return new RecyclerView.ViewHolder(item.getRoot()) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                QyViewItemLangBinding item = QyViewItemLangBinding.bind(holder.itemView);
                I18nConfig config = languages.get(position);
                item.langStr.setText(config.getValue());
                item.langSelect.setText(FontIconUtil.getInstance().getIcon("已接受"));
                // The check shows only where the row's value equals the current language, so a
                // null value is never checked. INVISIBLE keeps the check's space, so the text
                // lines up on every row.
                item.langSelect.setVisibility(config.getValue() != null && config.getValue().equals(current)
                        ? View.VISIBLE : View.INVISIBLE);
                // The last row has no divider.
                item.divider.setVisibility(position == languages.size() - 1 ? View.GONE : View.VISIBLE);
                holder.itemView.setOnClickListener(v -> {
                    // The sheet is dismissed before the listener runs.
                    dismiss();
                    if (listener != null) {
                        listener.onSelect(config);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return languages.size();
            }
        });
        setContentView(binding.getRoot());
    }

    public void setOnItemClickListener(LanguageMetaDataUtils.OnSelectMenuListener listener) {
        this.listener = listener;
    }
}
