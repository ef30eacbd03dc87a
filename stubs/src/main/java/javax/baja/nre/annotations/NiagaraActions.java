/* Stand-in for the framework: type and slot annotation; the registry reads @NiagaraType agents at run time (slot code is written by hand). */
package javax.baja.nre.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface NiagaraActions
{
  NiagaraAction[] value();
}
