/*
 * Lets the user pick which card field fills each board slot, and saves the board setup. Slot
 * titles come from the shared CardInfoCache: onCreateView shows them through refreshTitles, and
 * tapping a slot opens a CardFieldSelectDialog. Confirming the dialog writes a copy of the chosen
 * field into the cache and onto the screen through saveFieldProperty and applyFieldTitle. The
 * binding is valid only from onCreateView to onDestroyView, so every method that touches it must
 * run in that window.
 */
package com.altano.coreflow.info;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.altano.appresource.BaseFragment;
import com.altano.coreflow.IdRes;
import com.altano.coreflow.LayoutRes;
import com.altano.coreflow.ResourceIdTableA;
import com.altano.coreflow.databinding.FragmentBoardBinding;
import com.altano.coreflow.info.util.CardInfoCache;
import com.altano.coreflow.info.view.CardFieldSelectDialog;
import com.altano.coreflow.proce.interfImpl.FlowRequestApi;
import com.galveza.flowbase.model.card.CardFieldBean;
import com.galveza.flowbase.model.card.CardFieldSelectBean;
import com.galveza.fontlib.FontIconUtil;

import java.util.List;

public class BoardConfigFragment extends BaseFragment implements View.OnClickListener {

    public String entId;
    public String type;
    public String appId;

    public FragmentBoardBinding binding;

    /**
     * The ids go into the arguments Bundle so onCreate can read them back, including after the
     * system recreates the fragment.
     */
    public static BoardConfigFragment newInstance(String entId, String type, String appId) {
        BoardConfigFragment boardConfigFragment = new BoardConfigFragment();
        Bundle bundle = new Bundle();
        bundle.putString("entId", entId);
        bundle.putString("type", type);
        bundle.putString("appId", appId);
        boardConfigFragment.setArguments(bundle);
        return boardConfigFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the three ids stay null and are passed as null to the board save
        // request.
        if (getArguments() != null) {
            entId = getArguments().getString("entId");
            type = getArguments().getString("type");
            appId = getArguments().getString("appId");
        }
    }

    @Override
    public void onCreateView(@Nullable Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(LayoutRes.fragmentBoard, null, false);
        binding = FragmentBoardBinding.bind(view);
        setContentView(binding.getRoot());

        binding.boardButton.setOnClickListener(this);
        binding.firstFieldLayout.setOnClickListener(this);
        binding.keyColumnLayout.setOnClickListener(this);

        // One icon string is looked up once and reused for both edit icons.
        String editString = FontIconUtil.getInstance().getIcon("编辑字段");
        binding.firstFieldIcon.setText(editString);
        binding.keyColumnIcon.setText(editString);

        refreshTitles();

    }

    /**
     * Applies the title of every entry in sortSelects to its slot, then sets the fixed board title
     * on both the form and the preview card.
     */
    public final void refreshTitles() {
        List<CardFieldSelectBean> sortSelects = CardInfoCache.getInstance().sortSelects;
        for (CardFieldSelectBean sortSelect : sortSelects) {
            applyFieldTitle(sortSelect);
        }
        binding.titleText.setText(ResourceIdTableA.boardTitle);
        binding.includedCard.cardTitle.setText(ResourceIdTableA.boardTitle);
    }

    //修改字段属性
    public final void saveFieldProperty(CardFieldSelectDialog dialog, String property, View view) {
        // A new bean is built instead of changing selectedField, so setting the property never
        // alters the bean the dialog holds. With no selection, an empty bean still takes the
        // property.
        CardFieldSelectBean selectedField = dialog.selectedField;
        CardFieldSelectBean field;
        if (selectedField == null) {
            field = new CardFieldSelectBean();
        } else {
            field = new CardFieldSelectBean(selectedField.getTitle(), selectedField.getTable(), selectedField.getField());
        }
        field.setProperty(property);
        CardInfoCache cardInfoCache = CardInfoCache.getInstance();
        // The cache is updated before the labels on screen.
        cardInfoCache.replaceByProperty(cardInfoCache.sortSelects, field);
        applyFieldTitle(field);
        dialog.dialog.dismiss();
    }

    /**
     * Each known property updates both the form label and the matching text on the preview card,
     * and an unknown property changes nothing. The property must be non-null, because a String
     * switch throws on null.
     */
    public final void applyFieldTitle(CardFieldSelectBean field) {
        String title = field.getTitle();
        switch (field.getProperty()) {
            case "firstField":
                binding.firstFieldText.setText(title);
                binding.includedCard.cardFirstField.setText(title);
                break;
            case "key_column":
                binding.keyColumnText.setText(title);
                binding.includedCard.cardKeyColumn.setText(title);
                break;
            case "matchField":
                binding.matchFieldText.setText(title);
                binding.includedCard.cardMatchField.setText(title);
                break;
            default:
                break;
        }
    }

    /**
     * The confirm lambda captures property, so the picked field is saved under the slot that was
     * tapped, whatever select holds.
     */
    public final void showSelectDialog(String property, CardFieldSelectBean select) {
        List<CardFieldBean> cardFields = CardInfoCache.getInstance().cardFields;
        CardFieldSelectDialog dialog = new CardFieldSelectDialog(getContext(), cardFields, select);
        dialog.addRightButton(getString(ResourceIdTableA.cancel), view -> dialog.dialog.dismiss());
        dialog.addLeftButton(getString(ResourceIdTableA.confirm), view -> saveFieldProperty(dialog, property, view));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.firstFieldLayout) {
            //第一列字段
            CardInfoCache cardInfoCache = CardInfoCache.getInstance();
            // Passes the cached entry for this slot to the dialog.
            showSelectDialog("firstField", cardInfoCache.findByProperty(cardInfoCache.sortSelects, "firstField"));
        } else if (id == IdRes.keyColumnLayout) {
            //关键列
            CardInfoCache cardInfoCache = CardInfoCache.getInstance();
            showSelectDialog("key_column", cardInfoCache.findByProperty(cardInfoCache.sortSelects, "key_column"));
        } else if (id == IdRes.boardButton) {
            //保存
            getBaseActivity().showProgress();
            // Progress is shown before the request is sent, and CardBoardCallback receives this
            // fragment.
            FlowRequestApi.requestBoardConfig(entId, type, appId, "board").subscribe(new CardBoardCallback(this));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cleared so the fragment does not keep the destroyed view tree. Using binding after this
        // point, for example in refreshTitles, throws NullPointerException.
        binding = null;
    }
}
