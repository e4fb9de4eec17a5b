package app.animation;

import android.util.Property;

import androidx.annotation.NonNull;

public abstract class FloatProperty<T> extends Property {
    // Neither a value type nor a name is given to the property.
    protected FloatProperty() {
        super(null, null);
    }

    public abstract void setFloatValue(@NonNull T object,float value);

    @Override
    @SuppressWarnings("unchecked")
    public void set(@NonNull Object object, Object value) {
        setFloatValue((T) object, ((Number) value).floatValue());
    }

    /**
     * get stays abstract and untyped because the raw Property supertype declares it over Object.
     */
    @Override
    @NonNull
    public abstract Object get(@NonNull Object object);
}
