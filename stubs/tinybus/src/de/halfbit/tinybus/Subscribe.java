// Stand-in for TinyBus (de.halfbit.tinybus), which no registry serves: marks a one-parameter
// method that receives events of its parameter's class from the bus.
package de.halfbit.tinybus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
}
