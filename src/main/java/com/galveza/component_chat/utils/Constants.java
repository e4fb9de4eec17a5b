/*
 * Holds one shared string constant for the chat module.
 */
package com.galveza.component_chat.utils;

public class Constants {

    public static final String TRANSMISSION_ASSISTANT = "qy_single_transfer_assistant";
}
