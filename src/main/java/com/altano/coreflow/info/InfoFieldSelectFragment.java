/*
 * Lets the user choose the first, second and match fields for a card, keeping each choice in the
 * shared CardInfoCache singleton's linkSelects list and showing its title in two places.
 * onCreateView binds the views by hand, listens for taps on the two field rows and the calendar
 * text, and restores titles from the cached selections. Tapping a field row opens a
 * CardFieldSelectDialog preloaded with the cached bean for that property; confirming builds a new
 * bean, replaces the cached one and refreshes the titles. Tapping the calendar text shows progress
 * and requests card fields, passing the result to CardCalendarCallback with this fragment.
 */
package com.altano.coreflow.info;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altano.appresource.BaseFragment;
import com.altano.coreflow.R;
import com.altano.coreflow.databinding.FragmentInfoFieldBinding;
import com.altano.coreflow.databinding.IncludeSelectItemBinding;
import com.altano.coreflow.info.util.CardInfoCache;
import com.altano.coreflow.info.view.CardFieldSelectDialog;
import com.altano.coreflow.proce.interfImpl.FlowRequestApi;
import com.galveza.flowbase.model.card.CardFieldSelectBean;
import com.galveza.fontlib.FontIconUtil;
import com.galveza.fontlib.IconTextView;

public class InfoFieldSelectFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Read from the arguments in onCreate and later passed to the calendar request, so they must
     * be set before any click reaches onClick.
     */
    public String type;
    public String appId;

    /**
     * Packs the values into the argument Bundle so they survive re-creation; onCreate reads them
     * back by the same keys.
     */
    public static InfoFieldSelectFragment newInstance(String entId, String type, String appId) {

        Bundle args = new Bundle();
        args.putString("entId", entId);
        args.putString("type", type);
        args.putString("appId", appId);
        InfoFieldSelectFragment fragment = new InfoFieldSelectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Valid only from a successful onCreateView until onDestroyView; refreshFieldTitle
     * dereferences it, so calls outside that window throw.
     */
    public FragmentInfoFieldBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, type and appId stay null and the calendar request gets nulls.
        if (getArguments() != null) {
            type = getArguments().getString("type");
            appId = getArguments().getString("appId");
        }
    }

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        // Inflated with no parent and not attached; the root is later cast to LinearLayout, so the
        // layout's top view must be one.
        View rootView = getLayoutInflater().inflate(R.layout.fragment_info_field, null, false);
        // Bind the views by hand; missingId holds the id of the first view that is not found
        int missingId = R.id.first_field_layout;
        LinearLayout firstFieldLayout = rootView.findViewById(missingId);
        if (firstFieldLayout != null) {
            missingId = R.id.first_field_icon;
            IconTextView firstFieldIcon = rootView.findViewById(missingId);
            if (firstFieldIcon != null) {
                missingId = R.id.first_field_title;
                TextView firstFieldTitle = rootView.findViewById(missingId);
                if (firstFieldTitle != null) {
                    missingId = R.id.match_field_title;
                    TextView matchFieldTitle = rootView.findViewById(missingId);
                    if (matchFieldTitle != null) {
                        missingId = R.id.include_select;
                        View includeView = rootView.findViewById(missingId);
                        if (includeView != null) {
                            IncludeSelectItemBinding includeSelect = IncludeSelectItemBinding.bind(includeView);
                            missingId = R.id.calendar_text;
                            TextView calendarText = rootView.findViewById(missingId);
                            if (calendarText != null) {
                                missingId = R.id.second_field_layout;
                                LinearLayout secondFieldLayout = rootView.findViewById(missingId);
                                if (secondFieldLayout != null) {
                                    missingId = R.id.second_field_icon;
                                    IconTextView secondFieldIcon = rootView.findViewById(missingId);
                                    if (secondFieldIcon != null) {
                                        missingId = R.id.second_field_title;
                                        TextView secondFieldTitle = rootView.findViewById(missingId);
                                        if (secondFieldTitle != null) {
                                            // Reached only when every lookup succeeded; a
                                            // different root view type would fail here with a
                                            // ClassCastException.
                                            LinearLayout root = (LinearLayout) rootView;
                                            binding = new FragmentInfoFieldBinding(root, firstFieldLayout,
                                                    firstFieldIcon, firstFieldTitle, matchFieldTitle, includeSelect,
                                                    calendarText, secondFieldLayout, secondFieldIcon, secondFieldTitle);
                                            setContentView(root);

                                            binding.firstFieldLayout.setOnClickListener(this);
                                            binding.secondFieldLayout.setOnClickListener(this);
                                            binding.calendarText.setOnClickListener(this);

                                            // One icon is looked up once and reused for both field
                                            // rows.
                                            String icon = FontIconUtil.getInstance().getIcon("编辑字段");
                                            binding.firstFieldIcon.setText(icon);
                                            binding.secondFieldIcon.setText(icon);

                                            binding.includeSelect.hintOne.setText(R.string.data_calendar_create_date);
                                            binding.includeSelect.hintTwo.setText(R.string.data_calendar_end_date);
                                            binding.includeSelect.hintThree.setText(R.string.data_calendar_table_name);

                                            // Reapplies selections already in the cache so titles
                                            // survive view re-creation; beans whose property
                                            // matches none of the three cases are ignored.
                                            for (CardFieldSelectBean selectBean : CardInfoCache.getInstance().linkSelects) {
                                                refreshFieldTitle(selectBean);
                                            }
                                            // Returning here skips the exception below, which is
                                            // reserved for a failed lookup.
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, if first_field_icon is missing, missingId still holds that id and the
        // message names its resource.
        String message = "Missing required view with ID: ".concat(rootView.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    /**
     * With no field chosen in the dialog, an empty bean is stored for the property, so the
     * previous choice is overwritten rather than kept. The property is set before
     * replaceByProperty so the new bean carries the key it is matched on.
     */
    public final void selectField(CardFieldSelectDialog dialog, String property, View view) {
        CardFieldSelectBean selectBean;
        if (dialog.selectedField == null) {
            selectBean = new CardFieldSelectBean();
        } else {
            selectBean = new CardFieldSelectBean(dialog.selectedField.getTitle(),
                    dialog.selectedField.getTable(), dialog.selectedField.getField());
        }
        selectBean.setProperty(property);

        CardInfoCache infoCache = CardInfoCache.getInstance();
        infoCache.replaceByProperty(infoCache.linkSelects, selectBean);
        refreshFieldTitle(selectBean);
        dialog.dialog.dismiss();
    }

    /**
     * Writes the title both to the row title and to the matching value in the included select
     * block. A null property makes the String switch throw a NullPointerException.
     */
    public final void refreshFieldTitle(CardFieldSelectBean selectBean) {
        String title = selectBean.getTitle();
        switch (selectBean.getProperty()) {
            case "firstField":
                binding.firstFieldTitle.setText(title);
                binding.includeSelect.firstFieldValue.setText(title);
                break;
            case "secondField":
                binding.secondFieldTitle.setText(title);
                binding.includeSelect.secondFieldValue.setText(title);
                break;
            case "matchField":
                binding.matchFieldTitle.setText(title);
                binding.includeSelect.matchFieldValue.setText(title);
                break;
            default:
                break;
        }
    }

    /**
     * Cancel handler: closes the dialog without touching the cache.
     */
    public static void dismissDialog(CardFieldSelectDialog dialog, View view) {
        dialog.dialog.dismiss();
    }

    /**
     * Gives the dialog every cached card field plus the current selection, which may be whatever
     * findByProperty returns for a property not chosen yet. Select is bound to the left button and
     * cancel to the right.
     */
    public final void showFieldPicker(String property, CardFieldSelectBean selectBean) {
        CardInfoCache infoCache = CardInfoCache.getInstance();
        CardFieldSelectDialog dialog = new CardFieldSelectDialog(getContext(), infoCache.cardFields, selectBean);
        dialog.addRightButton(getString(R.string.dialog_cancle), v -> dismissDialog(dialog, v));
        dialog.addLeftButton(getString(R.string.dialog_select), v -> selectField(dialog, property, v));
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id; only the two field rows and the calendar text have this
        // fragment as their listener.
        if (v.getId() == R.id.first_field_layout) {
            CardInfoCache infoCache = CardInfoCache.getInstance();
            showFieldPicker("firstField", infoCache.findByProperty(infoCache.linkSelects, "firstField"));
        } else if (v.getId() == R.id.second_field_layout) {
            CardInfoCache infoCache = CardInfoCache.getInstance();
            showFieldPicker("secondField", infoCache.findByProperty(infoCache.linkSelects, "secondField"));
        } else if (v.getId() == R.id.calendar_text) {
            // Progress is shown before the request starts; the callback receives this fragment.
            getBaseActivity().showProgress();
            FlowRequestApi.requestCardFields(null, type, appId, "calendar").subscribe(new CardCalendarCallback(this));
        }
    }
}
