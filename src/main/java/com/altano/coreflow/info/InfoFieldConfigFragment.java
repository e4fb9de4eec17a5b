/*
 * Lets the user pick which fields fill a list card's key column and its three field slots, with a
 * live card preview, and saves the choice. The selections live in the shared
 * CardInfoCache.filterSelects. onCreateView paints each cached selection. A slot click opens
 * CardFieldSelectDialog on a copy of the cached fields, minus the fields used by other slots, and
 * confirming replaces that slot's entry in the cache and repaints it. Save calls
 * FlowRequestApi.updateCardConfig with the fragment's arguments and hands the result to
 * CardLoadCallback.
 */
package com.altano.coreflow.info;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.altano.appresource.BaseFragment;
import com.altano.appresource.util.ColorParseUtil;
import com.altano.base.utils.DrawableUtil;
import com.altano.coreflow.ColorRes;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.ResourceIdTableA;
import com.altano.coreflow.databinding.InfoFragmentBinding;
import com.altano.coreflow.info.util.CardInfoCache;
import com.altano.coreflow.info.view.CardFieldSelectDialog;
import com.altano.coreflow.proce.interfImpl.FlowRequestApi;
import com.galveza.flowbase.R;
import com.galveza.flowbase.model.card.CardFieldBean;
import com.galveza.flowbase.model.card.CardFieldSelectBean;
import com.galveza.flowbase.util.DeepCloneUtil;
import com.galveza.fontlib.FontIconUtil;

import java.util.Iterator;
import java.util.List;

/**
 * Serves as click listener for the four slot rows and the save button, which setupViews wires up.
 */
public class InfoFieldConfigFragment extends BaseFragment implements View.OnClickListener{
    public InfoFragmentBinding binding;
    /**
     * "workflow" switches the preview to workflow tags and shows the more icon; any other value,
     * null included, uses info tags and hides it.
     */
    public String type;
    public String entId;
    public String appId;
    public boolean hasPic;

    /**
     * The bundle keys here must match the ones read in onCreate, so create instances through this
     * method.
     */
    public static InfoFieldConfigFragment newInstance(String entId, String type, String appId, boolean hasPic) {

        Bundle args = new Bundle();
        args.putString("entId", entId);
        args.putString("type", type);
        args.putString("appId", appId);
        args.putBoolean("hasPic", hasPic);
        InfoFieldConfigFragment fragment = new InfoFieldConfigFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults: null strings and false.
        if (getArguments() != null) {
            entId = getArguments().getString("entId");
            type = getArguments().getString("type");
            appId = getArguments().getString("appId");
            hasPic = getArguments().getBoolean("hasPic",false);
        }
    }

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        // The view is inflated without a parent and handed to BaseFragment.setContentView.
        // setupViews has to come after binding is set because it dereferences it.
        binding = InfoFragmentBinding.bind(getLayoutInflater().inflate(LayoutRes.fragment_card_field_config, null, false));
        setContentView(binding.getRoot());
        setupViews();


        // Restores each slot already chosen in the cache, so the rows and preview match the cached
        // selection whenever the view is rebuilt.
        for (CardFieldSelectBean beanB :
                CardInfoCache.getInstance().filterSelects) {
            updateFieldTitle(beanB);
        }

    }

    public final void setupViews() {
        binding.keyColumnLayout.setOnClickListener(this);
        binding.firstFieldLayout.setOnClickListener(this);
        binding.secondFieldLayout.setOnClickListener(this);
        binding.thirdFieldLayout.setOnClickListener(this);
        binding.saveButton.setOnClickListener(this);

        // One icon glyph is looked up once and shared by all four slot rows.
        String interpunctionCode = FontIconUtil.getInstance().getIcon("编辑字段");
        binding.keyColumnIcon.setText(interpunctionCode);
        binding.firstFieldIcon.setText(interpunctionCode);
        binding.secondFieldIcon.setText(interpunctionCode);
        binding.thirdFieldIcon.setText(interpunctionCode);

        // A null type falls into the info branch, because equals is called on the literal.
        if ("workflow".equals(type)) {
            binding.cardPreview.moreIcon.setVisibility(View.VISIBLE);
            binding.cardPreview.moreIcon.setPureText(getString(ResourceIdTableA.flow_card_more), 13.0F,
                    ColorParseUtil.toColorStr(getResources().getColor(R.color.qy_flow_flow_list_more)));
            binding.cardPreview.firstTagText.setText(ResourceIdTableA.flow_card_tag_first);

            binding.cardPreview.secondTagText.setText(ResourceIdTableA.flow_card_tag_second);

            binding.cardPreview.thirdTagText.setText(ResourceIdTableA.flow_card_tag_third);

        } else {
            binding.cardPreview.moreIcon.setVisibility(View.GONE);

            binding.cardPreview.firstTagText.setText(ResourceIdTableA.info_card_tag_first);

            binding.cardPreview.secondTagText.setText(ResourceIdTableA.info_card_tag_second);

            binding.cardPreview.thirdTagText.setText(ResourceIdTableA.info_card_tag_third);
        }

        binding.picImage.setVisibility(hasPic?View.VISIBLE:View.GONE);
        binding.picIcon.setVisibility(hasPic?View.VISIBLE:View.GONE);


        // The preview stacks its tags vertically. Each tag gets its own text color and a
        // background drawable built from its color, with 10 as the last argument.
        binding.cardPreview.tagLayout.setOrientation(LinearLayout.VERTICAL);
        binding.cardPreview.firstTagText.setTextColor(getResources().getColor(ColorRes.card_tag_first_text));
        binding.cardPreview.firstTagText.setBackground(DrawableUtil.getDrawable(getContext(), getResources().getColor(ColorRes.card_tag_first_bg), 10));
        binding.cardPreview.secondTagText.setTextColor(getResources().getColor(ColorRes.card_tag_second_text));
        binding.cardPreview.secondTagText.setBackground(DrawableUtil.getDrawable(getContext(), getResources().getColor(ColorRes.card_tag_second_bg), 10));
        binding.cardPreview.thirdTagText.setTextColor(getResources().getColor(ColorRes.card_tag_third_text));
        binding.cardPreview.thirdTagText.setBackground(DrawableUtil.getDrawable(getContext(), getResources().getColor(ColorRes.card_tag_third_bg), 10));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // binding is cleared so the view tree is not held after destruction; code that touches
        // binding after this point would hit null.
        binding = null;
    }

    /**
     * Handles the dialog's confirm button for one slot. The key column is mandatory, but another
     * slot can be cleared by confirming with nothing selected.
     */
    public final void confirmSelection(CardFieldSelectDialog dialog, String property, View v) {
        CardFieldSelectBean selectedField = dialog.selectedField;
        if ("keyColumn".equals(property) && selectedField == null) {
            showToast(getString(ResourceIdTableA.card_key_column_empty));
            return;
        }

        // A new bean is built instead of reusing the dialog's, copying title, table and field.
        // With no selection, a default-constructed bean is stored and replaces the slot's previous
        // choice.
        CardFieldSelectBean selected = selectedField == null ? new CardFieldSelectBean() : new CardFieldSelectBean(selectedField.getTitle(), selectedField.getTable(), selectedField.getField());

        // The property is set first so the bean carries its slot into both replaceByProperty and
        // the switch in updateFieldTitle.
        selected.setProperty(property);

        CardInfoCache.getInstance().replaceByProperty(CardInfoCache.getInstance().filterSelects, selected);

        updateFieldTitle(selected);

        // The dialog is dismissed only on this path; when the key column is empty it stays open
        // after the toast.
        dialog.dialog.dismiss();
    }

    /**
     * Writes a title to both the config row and the matching preview line, and hides the preview
     * line when the title is null or empty. A property other than the four known ones changes
     * nothing. The property must not be null, since a switch on a null String throws.
     */
    public final void updateFieldTitle(CardFieldSelectBean data) {
        String fieldTitle = data.getTitle();
        switch (data.getProperty()) {
            case "firstField":
                binding.firstFieldText.setText(fieldTitle);
                binding.cardPreview.firstFieldText.setText(fieldTitle);
                binding.cardPreview.firstFieldText.setVisibility(TextUtils.isEmpty(fieldTitle)?View.GONE:View.VISIBLE);
                break;
            case "secondField":
                binding.secondFieldText.setText(fieldTitle);
                binding.cardPreview.secondFieldText.setText(fieldTitle);
                binding.cardPreview.secondFieldText.setVisibility(TextUtils.isEmpty(fieldTitle)?View.GONE:View.VISIBLE);
                break;
            case "thirdField":
                binding.thirdFieldText.setText(fieldTitle);
                binding.cardPreview.thirdFieldText.setText(fieldTitle);
                binding.cardPreview.thirdFieldText.setVisibility(TextUtils.isEmpty(fieldTitle)?View.GONE:View.VISIBLE);
                break;
            case "keyColumn":
                binding.keyColumnText.setText(fieldTitle);
                binding.cardPreview.keyColumnText.setText(fieldTitle);
                binding.cardPreview.keyColumnText.setVisibility(TextUtils.isEmpty(fieldTitle)?View.GONE:View.VISIBLE);
                break;
        }
    }


    public final void showFieldPicker(String property, CardFieldSelectBean selected)
    {

        List<CardFieldBean> fields = DeepCloneUtil.deepCopy(CardInfoCache.getInstance().cardFields);

        List<CardFieldSelectBean> cardFieldSelectBeans = CardInfoCache.getInstance().filterSelects;

        // hide fields that are already chosen for the other properties
        for (CardFieldBean cardFieldBean : fields) {
            // Each group's child list is trimmed in place through its iterator. getChild must not
            // be null whenever some other slot has a selection.
            List<CardFieldSelectBean> childFields = cardFieldBean.getChild();

            for (CardFieldSelectBean field : cardFieldSelectBeans) {
                if (property.equals(field.getProperty())) continue;

                // Iterator.remove lets children be deleted during the walk without a
                // ConcurrentModificationException.
                Iterator<CardFieldSelectBean> fieldSelectBeanIterator = childFields.iterator();
                while (fieldSelectBeanIterator.hasNext()) {
                    CardFieldSelectBean child = fieldSelectBeanIterator.next();
                    // child.getField() must not be null. A cleared slot whose field is null
                    // matches no child.
                    if (child.getField().equals(field.getField())) {
                        fieldSelectBeanIterator.remove();
                    }
                }
            }

        }
        // The dialog receives the trimmed groups and the slot's current bean from the cache.
        CardFieldSelectDialog dialog = new CardFieldSelectDialog(getContext(), fields, selected);
        // Cancel only dismisses the dialog and leaves the cache untouched; confirm goes through
        // confirmSelection.
        dialog.addRightButton(getString(ResourceIdTableA.card_field_cancel), v -> {
            dialog.dialog.dismiss();
        });
        dialog.addLeftButton(getString(ResourceIdTableA.card_field_confirm), v -> {
            confirmSelection(dialog, property,v);
        });

    }


    @Override
    public void onClick(View v) {
        // Each slot row looks up its current bean in the cache by property name and opens the
        // picker for that slot.
        if (v.getId() == IdRes.key_column_layout) {
            //选择关键列
            CardFieldSelectBean cardFieldSelectBean = CardInfoCache.getInstance().findByProperty(CardInfoCache.getInstance().filterSelects, "keyColumn");
            showFieldPicker("keyColumn", cardFieldSelectBean);

        } else if (v.getId() == IdRes.first_field_layout) {
            CardFieldSelectBean cardFieldSelectBean = CardInfoCache.getInstance().findByProperty(CardInfoCache.getInstance().filterSelects, "firstField");
            showFieldPicker("firstField", cardFieldSelectBean);

        } else if (v.getId() == IdRes.second_field_layout) {
            CardFieldSelectBean cardFieldSelectBean = CardInfoCache.getInstance().findByProperty(CardInfoCache.getInstance().filterSelects, "secondField");
            showFieldPicker("secondField", cardFieldSelectBean);

        } else if (v.getId() == IdRes.third_field_layout) {
            CardFieldSelectBean cardFieldSelectBean = CardInfoCache.getInstance().findByProperty(CardInfoCache.getInstance().filterSelects, "thirdField");
            showFieldPicker("thirdField", cardFieldSelectBean);

        }else if (v.getId() == IdRes.save_button) {
            // The progress indicator is shown before the request, and CardLoadCallback receives
            // its result.
            getBaseActivity().showProgress();
            FlowRequestApi.updateCardConfig(entId, type, appId, "list")
                    .subscribe(new CardLoadCallback(this));
        }
    }
}
