package com.fenrito.android.platform.util;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Looks app resources up by name.
 */
public class ResourceUtils {

    public enum ResoureType {
        LAYOUT, ARRAY, DRAWABLE;

        String typeName() {
            return name().toLowerCase(Locale.US);
        }
    }

    /**
     * The id of the named resource, 0 when there is none.
     */
    public static int getResourcesId(Context context, ResoureType type, String name) {
        return context.getResources().getIdentifier(name, type.typeName(), context.getPackageName());
    }

    public static int findResId(Context context, String name, ResoureType type) {
        return getResourcesId(context, type, name);
    }

    /**
     * Ids of the app's resources of the type whose names start with the prefix, read from the
     * app's R class.
     */
    public static List<Integer> findResIdsByNamePrefix(Context context, String prefix, ResoureType type) {
        List<Integer> ids = new ArrayList<Integer>();
        try {
            Class<?> rClass = Class.forName(context.getPackageName() + ".R$" + type.typeName());
            for (Field field : rClass.getFields()) {
                if (field.getName().startsWith(prefix)) {
                    ids.add(field.getInt(null));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ids;
    }
}
