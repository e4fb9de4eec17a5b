// Part of the stand-in for dev.b3nedikt.restring (no registry serves restring): Resources that
// answer string lookups from Restring's stored strings when it has one for the id's resource
// name, and from the app's resources otherwise.
package dev.b3nedikt.restring;

import android.content.res.Resources;

class RestringResources extends Resources {
    private final Resources base;

    @SuppressWarnings("deprecation")
    RestringResources(Resources base) {
        super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
        this.base = base;
    }

    /** A configuration change (night mode, locale) reaches the wrapped resources too. */
    @Override
    @SuppressWarnings("deprecation")
    public void updateConfiguration(android.content.res.Configuration config, android.util.DisplayMetrics metrics) {
        super.updateConfiguration(config, metrics);
        if (base != null) {
            base.updateConfiguration(config, metrics);
        }
    }

    private CharSequence stored(int id) {
        try {
            if (!"string".equals(base.getResourceTypeName(id))) {
                return null;
            }
            return Restring.getString(base.getResourceEntryName(id));
        } catch (NotFoundException e) {
            return null;
        }
    }

    @Override
    public CharSequence getText(int id) throws NotFoundException {
        CharSequence text = stored(id);
        return text != null ? text : super.getText(id);
    }

    @Override
    public CharSequence getText(int id, CharSequence def) {
        CharSequence text = stored(id);
        return text != null ? text : super.getText(id, def);
    }

    @Override
    public String getString(int id) throws NotFoundException {
        CharSequence text = stored(id);
        return text != null ? text.toString() : super.getString(id);
    }

    @Override
    public String getString(int id, Object... formatArgs) throws NotFoundException {
        CharSequence text = stored(id);
        return text != null ? String.format(getConfiguration().locale, text.toString(), formatArgs)
                : super.getString(id, formatArgs);
    }
}
