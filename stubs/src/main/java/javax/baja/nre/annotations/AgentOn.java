/* Stand-in for the framework: type and slot annotation; the registry reads @NiagaraType agents at run time (slot code is written by hand). */
package javax.baja.nre.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface AgentOn
{
  enum Preference { PREFERRED, DEFAULT, NONE, NOT_PREFERRED }
  String[] types() default {};
  String[] requiredPermissions() default {};
  Preference defaultAgent() default Preference.DEFAULT;
}
