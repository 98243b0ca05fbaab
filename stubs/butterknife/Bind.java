/*
 * Stand-in for the ButterKnife annotation butterknife.Bind: names the view id(s) a host's
 * generated binder binds; read only by the annotation processor, so kept in class files alone.
 */
package butterknife;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface Bind {
    int[] value();
}
