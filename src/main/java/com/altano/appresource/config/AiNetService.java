package com.altano.appresource.config;

import p.a.s_2;

import x.a0.f;
import x.a0.t_2;

public interface AiNetService {

    /**
     * The path is BaseInfo.SPACE, then entId, then BaseInfo.REQ_AI_REPLY, so the two must change
     * together.
     */
    @f("space-{entId}/napi/ai/assistant")
    s_2<String> getReply(@x.a0.s_2("entId") String entId, @t_2("text") String question);

    @f("space-{entId}/napi/ai/config")
    s_2<String> getAiConfig(@x.a0.s_2("entId") String entId);
}
