/* Stand-in for the framework: type and slot annotation; the registry reads @NiagaraType agents at run time (slot code is written by hand). */
package javax.baja.nre.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface Facet
{
  String name() default "";
  String value() default "";
}
