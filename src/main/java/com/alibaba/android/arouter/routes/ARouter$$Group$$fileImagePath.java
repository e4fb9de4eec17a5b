/*
 * Registers the ten routes of the fileImagePath group into a caller-supplied route map: seven
 * activities and three providers whose keys add an api/ segment. The destination classes come from
 * two packages, one of them a separate selector library. The keys keep the camel-case group name
 * fileImagePath, while each RouteMeta records its group and path in lowercase.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.galveza.fileimage.activity.ChoosePictureActivity;
import com.galveza.fileimage.activity.FileChooseActivity;
import com.galveza.fileimage.activity.FileDetailActivity;
import com.galveza.fileimage.activity.GalleryPhotoActivity;
import com.wk.fileselectorlibrary.activity.ImageChooseActivity;
import com.wk.fileselectorlibrary.activity.PhotoPreviewActivity;
import com.galveza.fileimage.activity.PreViewH5Activity;
import com.galveza.fileimage.api.FileImageRouterServiceImpl;
import com.galveza.fileimage.api.ImageCompressServiceImpl;
import com.galveza.fileimage.api.ImageViewerServiceImpl;

import java.util.Map;

/**
 * This class keeps no state; all of its work is done by the loadInto call below.
 */
public class ARouter$$Group$$fileImagePath implements IRouteGroup {
  /**
   * Writes ten distinct keys, so no entry overwrites another within one call.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // A lookup must match the key's case exactly, for example /fileImagePath/PreViewH5 rather than
    // the lowercase /fileimagepath/previewh5 kept in RouteMeta.
    atlas.put("/fileImagePath/PreViewH5", RouteMeta.build(RouteType.ACTIVITY, PreViewH5Activity.class, "/fileimagepath/previewh5", "fileimagepath", null, -1, -2147483648));
    // These three PROVIDER routes resolve to service implementation instances instead of
    // activities.
    atlas.put("/fileImagePath/api/fileImage", RouteMeta.build(RouteType.PROVIDER, FileImageRouterServiceImpl.class, "/fileimagepath/api/fileimage", "fileimagepath", null, -1, -2147483648));
    atlas.put("/fileImagePath/api/imageCompress", RouteMeta.build(RouteType.PROVIDER, ImageCompressServiceImpl.class, "/fileimagepath/api/imagecompress", "fileimagepath", null, -1, -2147483648));
    atlas.put("/fileImagePath/api/imageViewer", RouteMeta.build(RouteType.PROVIDER, ImageViewerServiceImpl.class, "/fileimagepath/api/imageviewer", "fileimagepath", null, -1, -2147483648));
    atlas.put("/fileImagePath/chooseFile", RouteMeta.build(RouteType.ACTIVITY, FileChooseActivity.class, "/fileimagepath/choosefile", "fileimagepath", null, -1, -2147483648));
    atlas.put("/fileImagePath/chooseMedia", RouteMeta.build(RouteType.ACTIVITY, ChoosePictureActivity.class, "/fileimagepath/choosemedia", "fileimagepath", null, -1, -2147483648));
    // choosePic here and previewPic below point at classes from the selector library package,
    // unlike their neighbours chooseFile and chooseMedia.
    atlas.put("/fileImagePath/choosePic", RouteMeta.build(RouteType.ACTIVITY, ImageChooseActivity.class, "/fileimagepath/choosepic", "fileimagepath", null, -1, -2147483648));
    atlas.put("/fileImagePath/fileDetail", RouteMeta.build(RouteType.ACTIVITY, FileDetailActivity.class, "/fileimagepath/filedetail", "fileimagepath", null, -1, -2147483648));
    atlas.put("/fileImagePath/previewMedia", RouteMeta.build(RouteType.ACTIVITY, GalleryPhotoActivity.class, "/fileimagepath/previewmedia", "fileimagepath", null, -1, -2147483648));
    atlas.put("/fileImagePath/previewPic", RouteMeta.build(RouteType.ACTIVITY, PhotoPreviewActivity.class, "/fileimagepath/previewpic", "fileimagepath", null, -1, -2147483648));
  }
}
