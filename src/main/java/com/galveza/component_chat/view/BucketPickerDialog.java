package com.galveza.component_chat.view;

public class BucketPickerDialog {
}
