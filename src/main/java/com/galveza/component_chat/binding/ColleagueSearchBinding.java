package com.galveza.component_chat.binding;

public class ColleagueSearchBinding {
}
