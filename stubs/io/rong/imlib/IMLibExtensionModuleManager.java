// Stand-in for RongCloud IMLib's io.rong.imlib.IMLibExtensionModuleManager (not served by any
// registry): asks the IM extension modules (calls and the like) whether they hold the microphone or
// camera. This build has no such module, so no resource is ever held by one.
package io.rong.imlib;

import io.rong.imlib.model.HardwareResource;

public class IMLibExtensionModuleManager {
    private static final IMLibExtensionModuleManager INSTANCE = new IMLibExtensionModuleManager();

    public static IMLibExtensionModuleManager getInstance() {
        return INSTANCE;
    }

    /** True when an extension module is using the resource; none is registered here. */
    public boolean onRequestHardwareResource(HardwareResource.ResourceType type) {
        return false;
    }
}
