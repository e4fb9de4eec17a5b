package com.galveza.component.datepicker.pickerview;

/**
 * An option of an {@link OptionsPickerView} that names itself; other options show their toString().
 */
public interface IPickerViewData {
    String getPickerViewText();
}
