package com.galveza.component_chat.databinding;

public class ActivitySubscribeTypeSettingsBinding {
}
