/*
 * Checks the console itself: an added component runs its own change handling when a property is
 * set, and bad commands are reported without stopping later ones.
 */
package example;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class StationConsoleTest extends ConsoleTestBase
{
  @Test
  void addedComponentRunsItsOwnCodeWhenAPropertyIsSet()
  {
    run("add / Folder baja:Folder", "add /Folder Args honBACnetUtilities:HonNumericOperationModeArgs");
    // the component's changed() makes presentValue read-only (flag 1) while operationMode is on
    String off = run("set /Folder/Args operationMode false", "list /Folder/Args");
    assertTrue(off.contains(".presentValue = 0\n"), off);
    String on = run("set /Folder/Args operationMode true", "list /Folder");
    assertTrue(on.contains(".presentValue = 0 [flags 1]"), on);
  }

  @Test
  void badCommandsAreReportedAndTheConsoleGoesOn()
  {
    // An unknown type and an unresolvable path each print an error, and the list after them still
    // runs.
    String out = run("add / X nosuch:Type", "set /Nothing a b", "list /");
    assertTrue(out.contains("error: java.lang.IllegalArgumentException: unknown type nosuch:Type"), out);
    assertTrue(out.contains("error: javax.baja.naming.UnresolvedException"), out);
    assertTrue(out.contains("Services (baja:ServiceContainer)"), out);
  }
}
