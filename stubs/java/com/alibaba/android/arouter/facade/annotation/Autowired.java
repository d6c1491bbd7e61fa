// Stand-in for ARouter's @Autowired annotation (the variant with singleInstance that the code uses).
package com.alibaba.android.arouter.facade.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Autowired {
    /** false: the injector asks for a new provider instead of the shared one. */
    boolean singleInstance() default true;
}
