// Stand-in for RongCloud IMKit's io.rong.imkit.config.FeatureConfig (not served by any registry): kit
// features: which voice message type the voice panel records.
package io.rong.imkit.config;

import io.rong.imkit.IMCenter;

public class FeatureConfig {
    private IMCenter.VoiceMessageType voiceMessageType = IMCenter.VoiceMessageType.Ordinary;

    public IMCenter.VoiceMessageType getVoiceMessageType() {
        return voiceMessageType;
    }

}
