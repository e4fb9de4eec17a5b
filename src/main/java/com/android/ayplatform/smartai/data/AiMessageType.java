package com.android.ayplatform.smartai.data;

/**
 * What a row of the AI message list shows under its text: nothing, app cards, person cards, the
 * sign-in jump, or a loading bar while the reply is awaited.
 */
public enum AiMessageType {
    TYPE_TEXT,
    TYPE_APP,
    TYPE_PERSON,
    TYPE_SIGN,
    TYPE_LOADING
}
