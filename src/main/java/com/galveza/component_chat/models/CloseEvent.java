package com.galveza.component_chat.models;

/** Posted when a forward or favourite has finished: open chat and favourite screens leave multi-select. */
public class CloseEvent {
}
