/*
 * Carries one more-menu entry, with an optional font icon, across processes as a Parcel. The
 * nested MoreMenuIcon writes its glyph name and its two colour resource ids in a fixed order. The
 * item writes its two strings, a presence flag and the icon, the image id, and then its three
 * enums by name, and its CREATOR reads the same sequence back. The strings, the icon and each enum
 * can be null and stay null after the round trip. Every field is final, so an item cannot change
 * once it is built.
 */
package com.galveza.sdk.zendafen.ipc;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * One entry of the applet "more" menu. It travels between the applet process and the main
 * process, so it is Parcelable.
 */
@Keep
public class ZendaFenMoreMenuItem implements Parcelable {

    /** FUNCTION items go in the upper row, ACTION items in the lower row. */
    @Keep
    public enum MoreMenuCategoryType {
        FUNCTION, ACTION
    }

    /** ON_MINI_PROGRAM items are handled in the applet process, COMMON items in the main process. */
    @Keep
    public enum MoreMenuClickType {
        ON_MINI_PROGRAM, COMMON
    }

    /** Font icon of an item: the glyph and its colour for light and dark mode. */
    @Keep
    public static class MoreMenuIcon implements Parcelable {
        private final String menuIconName;
        private final int menuIconColorResId;
        private final int menuIconColorResIdDark;

        public MoreMenuIcon(String menuIconName, int menuIconColorResId) {
            // A single-colour icon: the same resource id serves both light and dark mode.
            this(menuIconName, menuIconColorResId, menuIconColorResId);
        }

        public MoreMenuIcon(String menuIconName, int menuIconColorResId, int menuIconColorResIdDark) {
            this.menuIconName = menuIconName;
            this.menuIconColorResId = menuIconColorResId;
            this.menuIconColorResIdDark = menuIconColorResIdDark;
        }

        public String getMenuIconName() {
            return menuIconName;
        }

        public int getMenuIconColorResId() {
            return menuIconColorResId;
        }

        public int getMenuIconColorResIdDark() {
            return menuIconColorResIdDark;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order must match the reads in CREATOR: name, then light colour, then dark
            // colour.
            dest.writeString(menuIconName);
            dest.writeInt(menuIconColorResId);
            dest.writeInt(menuIconColorResIdDark);
        }

        public static final Creator<MoreMenuIcon> CREATOR = new Creator<MoreMenuIcon>() {
            @Override
            public MoreMenuIcon createFromParcel(Parcel in) {
                // Java evaluates arguments left to right, so the first readInt fills the light
                // colour and the second fills the dark one, as writeToParcel wrote them.
                return new MoreMenuIcon(in.readString(), in.readInt(), in.readInt());
            }

            @Override
            public MoreMenuIcon[] newArray(int size) {
                return new MoreMenuIcon[size];
            }
        };
    }

    private final String menuId;
    private final String menuName;
    private final MoreMenuIcon menuIcon;
    /** Drawable shown instead of the font icon when greater than 0. */
    private final int menuImageResId;
    private final MoreMenuCategoryType menuCategoryType;
    private final MoreMenuClickType clickType;
    private final ZendaFenMoreMenuDialogParam.MoreMenuDialogType dialogType;

    public ZendaFenMoreMenuItem(String menuId, String menuName, MoreMenuIcon menuIcon,
                                MoreMenuCategoryType menuCategoryType, MoreMenuClickType clickType,
                                ZendaFenMoreMenuDialogParam.MoreMenuDialogType dialogType) {
        // Passes 0 as the image resource, so items built this way always show their font icon.
        this(menuId, menuName, menuIcon, 0, menuCategoryType, clickType, dialogType);
    }

    public ZendaFenMoreMenuItem(String menuId, String menuName, MoreMenuIcon menuIcon, int menuImageResId,
                                MoreMenuCategoryType menuCategoryType, MoreMenuClickType clickType,
                                ZendaFenMoreMenuDialogParam.MoreMenuDialogType dialogType) {
        this.menuId = menuId;
        this.menuName = menuName;
        this.menuIcon = menuIcon;
        this.menuImageResId = menuImageResId;
        this.menuCategoryType = menuCategoryType;
        this.clickType = clickType;
        this.dialogType = dialogType;
    }

    public String getMenuId() {
        return menuId;
    }

    public String getMenuName() {
        return menuName;
    }

    public MoreMenuIcon getMenuIcon() {
        return menuIcon;
    }

    public int getMenuImageResId() {
        return menuImageResId;
    }

    public MoreMenuCategoryType getMenuCategoryType() {
        return menuCategoryType;
    }

    public MoreMenuClickType getClickType() {
        return clickType;
    }

    public ZendaFenMoreMenuDialogParam.MoreMenuDialogType getDialogType() {
        return dialogType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Enums travel by name; a 0/1 flag comes before the nullable icon. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(menuId);
        dest.writeString(menuName);
        // The reader needs this marker to know whether icon fields follow. Without it, a null icon
        // would shift every later read onto the wrong field.
        if (menuIcon == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            // The icon's fields are written inline, with no class name, so the reader must call
            // MoreMenuIcon.CREATOR itself and not a generic Parcelable read.
            menuIcon.writeToParcel(dest, flags);
        }
        dest.writeInt(menuImageResId);
        // A null enum is written as a null string and read back as null. For example, clickType
        // COMMON is written as the string "COMMON".
        dest.writeString(menuCategoryType == null ? null : menuCategoryType.name());
        dest.writeString(clickType == null ? null : clickType.name());
        dest.writeString(dialogType == null ? null : dialogType.name());
    }

    /**
     * Reads one item from a parcel whose position is at the item's first field (menuId).
     */
    public static ZendaFenMoreMenuItem createFromParcel(Parcel source) {
        return CREATOR.createFromParcel(source);
    }

    public static final Creator<ZendaFenMoreMenuItem> CREATOR = new Creator<ZendaFenMoreMenuItem>() {
        @Override
        public ZendaFenMoreMenuItem createFromParcel(Parcel in) {
            String menuId = in.readString();
            String menuName = in.readString();
            // A flag of 1 means three icon fields follow and are read here; a flag of 0 means
            // nothing was written for the icon.
            MoreMenuIcon icon = in.readInt() != 0 ? MoreMenuIcon.CREATOR.createFromParcel(in) : null;
            int imageResId = in.readInt();
            String category = in.readString();
            String click = in.readString();
            String dialog = in.readString();
            // valueOf throws IllegalArgumentException for a name that matches no constant, so
            // renaming an enum constant breaks reading an item written under the old name.
            return new ZendaFenMoreMenuItem(menuId, menuName, icon, imageResId,
                    category == null ? null : MoreMenuCategoryType.valueOf(category),
                    click == null ? null : MoreMenuClickType.valueOf(click),
                    dialog == null ? null : ZendaFenMoreMenuDialogParam.MoreMenuDialogType.valueOf(dialog));
        }

        @Override
        public ZendaFenMoreMenuItem[] newArray(int size) {
            return new ZendaFenMoreMenuItem[size];
        }
    };
}
