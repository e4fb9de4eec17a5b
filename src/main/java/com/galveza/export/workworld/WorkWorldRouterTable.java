/*
 * Holds the ARouter route paths of the work world module; each page path and the service path
 * share the PATH_GROUP_WORK_WORLD prefix, so ARouter files them all under one group.
 */
package com.galveza.export.workworld;

public interface WorkWorldRouterTable {


    /**
     * Changing this prefix moves every path below, and the paths must still match the routes their
     * target classes register.
     */
    String PATH_GROUP_WORK_WORLD = "/workworld";

String PATH_PAGE_WORK_WORLD = PATH_GROUP_WORK_WORLD+"/WorkWorldActivity";

    String PATH_PAGE_WORK_WORLD_POST_DETAIL = PATH_GROUP_WORK_WORLD+"/WorkWorldPostDetailActivity";

    String PATH_PAGE_CREATE_POST = PATH_GROUP_WORK_WORLD+"/CreatePostActivity";

    String PATH_PAGE_MESSAGE_LIST = PATH_GROUP_WORK_WORLD+"/MessageListActivity";

    String PATH_PAGE_SHARE_POST = PATH_GROUP_WORK_WORLD+"/SharePostActivity";

    String PATH_PAGE_PERSONAL_DYNAMIC_NEW = PATH_GROUP_WORK_WORLD+"/PersonalDynamicNewActivity";

    String PATH_PAGE_PHOTO_DELETE = PATH_GROUP_WORK_WORLD+"/PhotoDeleteActivity";

    String PATH_PAGE_GALLERY_PHOTO = PATH_GROUP_WORK_WORLD+"/GalleryPhotoActivity";

    /**
     * WorkWorldServiceUtil.getWorkCircleService resolves this path to an IWorkCircleService
     * provider.
     */
    String PATH_SERVICE_WORK_CIRCLE = PATH_GROUP_WORK_WORLD+"/WorkCircleService";

}
