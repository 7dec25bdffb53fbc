// Stand-in for TinyBus (de.halfbit.tinybus), which no registry serves: marks a no-argument method
// whose non-null result is handed to each newly registered subscriber of that event's class.
package de.halfbit.tinybus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Produce {
}
