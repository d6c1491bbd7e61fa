/*
 * Gathers the current values of the fields declared directly on an object's class whose declared
 * type is the given class or a subtype of it, in the order getDeclaredFields returns them.
 */
package com.brinorix.petbit.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ReflectUtils {
    
    public static List reflect(Object model, Class classes){

        Field[] fields = model.getClass().getDeclaredFields();

        List list = new ArrayList();
        for(Field field : fields){

            Type type = field.getGenericType();
            // Generic field types such as List<String> are not Class instances, so they are
            // skipped even when their raw type would match; inherited fields are never scanned.
            if(type instanceof Class){
                Class cur = (Class)type;
                if(classes.isAssignableFrom(cur)){
                    // Lets private fields be read; a read that still fails is logged and that
                    // field is left out of the list.
                    field.setAccessible(true);
                    try {
                        list.add(field.get(model));
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        return list;
    }
}
