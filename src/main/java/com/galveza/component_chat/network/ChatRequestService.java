package com.galveza.component_chat.network;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

/** Chat requests of the message interceptor. */
public interface ChatRequestService {

    /**
     * Reports that the user (userId of entId) replied to the flow @-message msgId that the app
     * appKey of targetEntId sent for operateUserEntId.
     */
    @FormUrlEncoded
    @POST("space-{entId}/api2/chat/flowat/reply")
    Observable<String> updateFlowAtMsgReplyStatus(@Path("entId") String entId,
                                                  @Field("targetEntId") String targetEntId,
                                                  @Field("appKey") String appKey,
                                                  @Field("userId") String userId,
                                                  @Field("msgId") String msgId,
                                                  @Field("operateUserEntId") String operateUserEntId);
}
