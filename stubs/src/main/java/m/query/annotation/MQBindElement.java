// Stand-in for the m.query framework (not served by any registry), written from the app's calls:
// marks a field that MQManager.binder sets to an element wrapping the view with the given id.
package m.query.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface MQBindElement {
    int value();
}
