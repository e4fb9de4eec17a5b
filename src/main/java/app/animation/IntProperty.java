/*
 * Adapts android.util.Property to int setters. set is final and unboxes the Integer into
 * setIntValue, so subclasses implement only setIntValue and get, and the value type is fixed as
 * Integer.
 */
package app.animation;

import android.annotation.SuppressLint;
import android.util.Property;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class IntProperty<T> extends Property<T,Integer> {
    /**
     * Creates an Integer-valued property.
     *
     * @param name The name of the property.
     */
    public IntProperty(@Nullable String name) {
        super(Integer.class, name);
    }

    @SuppressLint("NewApi")
    @Override
    public final void set(@NonNull T object, @NonNull Integer value) {
        setIntValue(object,value);
    }

    public abstract void setIntValue(@NonNull T object,int value);
}
