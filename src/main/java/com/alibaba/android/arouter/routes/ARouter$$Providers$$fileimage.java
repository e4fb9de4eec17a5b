/*
 * Adds three file/image service providers to ARouter's provider index. Each key is an interface
 * name, and each value is a RouteMeta holding the implementation class, path and group.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.galveza.fileimage.api.FileImageRouterServiceImpl;
import com.galveza.fileimage.api.ImageCompressServiceImpl;
import com.galveza.fileimage.api.ImageViewerServiceImpl;

import java.util.Map;

/**
 * Providers of the file/image module, keyed by the service interface they implement.
 */
public class ARouter$$Providers$$fileimage implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // All three paths sit in the group "fileImagePath", which is matched case-sensitively, so the
    // group argument must keep that exact casing.
    providers.put("com.galveza.export.fileimage.IFileImageRouterService", RouteMeta.build(RouteType.PROVIDER, FileImageRouterServiceImpl.class, "/fileImagePath/api/fileImage", "fileImagePath", null, -1, -2147483648));
    providers.put("com.galveza.export.fileimage.ImageCompressService", RouteMeta.build(RouteType.PROVIDER, ImageCompressServiceImpl.class, "/fileImagePath/api/imageCompress", "fileImagePath", null, -1, -2147483648));
    // Map.put replaces any earlier entry with the same key, so a second provider for this
    // interface loaded later would replace this one.
    providers.put("com.galveza.export.fileimage.ImageViewerService", RouteMeta.build(RouteType.PROVIDER, ImageViewerServiceImpl.class, "/fileImagePath/api/imageViewer", "fileImagePath", null, -1, -2147483648));
  }
}
