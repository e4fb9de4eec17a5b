/*
 * Unpacks a positional argument array and looks up the app's information-view schemas once. For
 * each record it walks the card field values, formats each value through its schema and routes it
 * by property name into one slot of a card bean, with background and font colours. Colours come
 * from the record's per-field colour maps, with theme text colours as fallbacks. The schema cache
 * must already hold the app's schemas, or no field gets filled.
 */
package com.altano.coreflow.convert.impl;

import android.content.Context;
import android.text.TextUtils;

import com.altano.appresource.util.ColorParseUtil;
import com.altano.base.utils.ColorUtil;
import com.altano.coreflow.ColorRes;
import com.altano.coreflow.cache.ViewSchemaCache;
import com.altano.coreflow.entity.SchemaModel;
import com.galveza.flowbase.model.InfoData;
import com.galveza.flowbase.model.card.CardFieldValue;
import com.galveza.flowbase.model.field.Schema;
import com.galveza.flowbase.model.list.BaseBean;
import com.galveza.flowbase.model.list.InfoCategoryChildBean;
import com.galveza.flowbase.util.FieldValueUtil;
import com.galveza.flowbase.util.OperateUtil;
import com.galveza.flowbase.util.RichTextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Takes {List&lt;InfoData&gt; records, String appId, String tableId, Boolean show field titles, Context}
 * and gives one card row (InfoCategoryChildBean, item type 1) per record: the key column as main
 * field, the first/second/third card fields (with "title：" when titles are shown) and the three
 * property tags, coloured from the record's colour maps, and the record's card buttons.
 */
public class FieldValueConverter {
    @SuppressWarnings("unchecked")
    public Object convert(Object input) {
        // input must be an Object[] with at least five items in the order shown. A wrong type or a
        // shorter array throws, and args[3] must be a non-null Boolean because it is unboxed.
        Object[] args = (Object[]) input;
        List<InfoData> infoDataList = (List<InfoData>) args[0];
        String appId = (String) args[1];
        String tableId = (String) args[2];
        boolean showTitle = (boolean) args[3];
        Context context = (Context) args[4];
        // level1 is the fallback font colour of the main field and level2 that of the other three
        // fields, used when the value is empty or has no usable colour entry.
        int level1 = context.getResources().getColor(ColorRes.textColorDefault);
        int level2 = context.getResources().getColor(ColorRes.textColorSecondary);
        // The key follows ViewSchemaCache's appId + "_" + view type form with view type
        // information. If nothing is cached, schemaModel is null and every value is skipped, so
        // each bean keeps only its defaults, buttons and preview image.
        SchemaModel schemaModel = ViewSchemaCache.get().get("information" + "_" + appId);

        List<BaseBean> beans = new ArrayList<>();
        for (InfoData infoData : infoDataList) {
            InfoCategoryChildBean bean = new InfoCategoryChildBean();
            bean.setRawData(infoData);
            bean.setItemType(1);
            // These are the defaults of a record without a keyColumn value: background
            // toColorStr(0) and font colour level1.
            bean.setMainFieldBgColor(ColorParseUtil.toColorStr(0));
            bean.setMainFieldColor(level1);
            // Null colour maps and value lists are replaced by empty ones, so the loop needs no
            // null checks. A field with no map entry passes null to ColorUtil.parse together with
            // its fallback colour.
            Map<String, String> bgColors = infoData.getFile_colormap() == null ? new HashMap<>() : infoData.getFile_colormap();
            Map<String, String> fontColors = infoData.getFont_colormap() == null ? new HashMap<>() : infoData.getFont_colormap();
            List<CardFieldValue> values = infoData.getFieldValueList() == null ? new ArrayList<>() : infoData.getFieldValueList();
            for (CardFieldValue value : values) {
                String fieldId = value.getId();
                Schema schema = schemaModel == null ? null : schemaModel.getSchema(tableId, fieldId);
                // Values with no schema or no property are skipped, since they have neither a
                // title nor a card slot.
                if (schema == null || TextUtils.isEmpty(value.getProperty())) {
                    continue;
                }
                // text is the filtered shown value, used for the key column and the tags. titled
                // adds the schema title and a full-width colon when titles are on, so title Amount
                // and shown 12 give Amount：12 before filtering.
                String shown = FieldValueUtil.getShowValue(schema, value.getValue());
                String text = RichTextUtil.filterValue(shown);
                String titled = RichTextUtil.filterValue(showTitle ? schema.getTitle() + "：" + shown : shown);
                // An empty value always gets toColorStr(0), the same as the default above,
                // whatever its colour map entry holds.
                String bgColor = ColorParseUtil.toColorStr(TextUtils.isEmpty(shown) ? 0 : ColorUtil.parse(bgColors.get(fieldId), 0));
                // If two values in one record carry the same property, the later one in the list
                // wins, because each case overwrites the bean's setters.
                switch (value.getProperty()) {
                    case "keyColumn":
                        bean.setMainField(text);
                        bean.setMainFieldBgColor(bgColor);
                        // The font colour follows the same rule. An empty value takes the level
                        // colour, and otherwise the map entry is parsed with that level as its
                        // fallback.
                        bean.setMainFieldColor(TextUtils.isEmpty(shown) ? level1 : ColorUtil.parse(fontColors.get(fieldId), level1));
                        break;
                    case "firstField":
                        bean.setFirstField(titled);
                        bean.setFirstFieldBgColor(bgColor);
                        bean.setFirstFieldColor(TextUtils.isEmpty(shown) ? level2 : ColorUtil.parse(fontColors.get(fieldId), level2));
                        break;
                    case "secondField":
                        bean.setSecondField(titled);
                        bean.setSecondFieldBgColor(bgColor);
                        bean.setSecondFieldColor(TextUtils.isEmpty(shown) ? level2 : ColorUtil.parse(fontColors.get(fieldId), level2));
                        break;
                    case "thirdField":
                        bean.setThirdField(titled);
                        bean.setThirdFieldBgColor(bgColor);
                        bean.setThirdFieldColor(TextUtils.isEmpty(shown) ? level2 : ColorUtil.parse(fontColors.get(fieldId), level2));
                        break;
                    // Tags are set only for non-empty values and get no colours, so an empty tag
                    // leaves the bean's earlier value in place.
                    case "firstPropertyField":
                        if (!TextUtils.isEmpty(shown)) {
                            bean.setFirstAttr(text);
                        }
                        break;
                    case "secondPropertyField":
                        if (!TextUtils.isEmpty(shown)) {
                            bean.setSecondAttr(text);
                        }
                        break;
                    case "thirdPropertyField":
                        if (!TextUtils.isEmpty(shown)) {
                            bean.setThirdAttr(text);
                        }
                        break;
                    // Property names not listed here leave the bean unchanged.
                    default:
                        break;
                }
            }
            // Buttons and the preview image are set after all values, and the buttons are ordered
            // by OperateUtil.getSortOperations.
            bean.setOperateList(OperateUtil.getSortOperations(infoData.getAppcard_button()));
            bean.setPreviewImg(infoData.getImage_column_value());
            beans.add(bean);
        }
        // The list has one bean per input record, in input order. A null record list throws at the
        // loop.
        return beans;
    }
}
