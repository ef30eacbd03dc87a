package example;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.baja.sys.Sys;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class StationConsoleTest
{
  private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
  private StationConsole console;

  @BeforeEach
  void start()
  {
    console = new StationConsole(new PrintStream(bytes, true));
    console.start();
  }

  @AfterEach
  void stop()
  {
    Sys.stopStation();
  }

  private String run(String... lines)
  {
    bytes.reset();
    for (String l : lines) console.run(l);
    return bytes.toString();
  }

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
    String out = run("add / X nosuch:Type", "set /Nothing a b", "list /");
    assertTrue(out.contains("error: java.lang.IllegalArgumentException: unknown type nosuch:Type"), out);
    assertTrue(out.contains("error: javax.baja.naming.UnresolvedException"), out);
    assertTrue(out.contains("Services (baja:ServiceContainer)"), out);
  }
}
