package example;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.baja.sys.Sys;

import com.tridium.bacnet.stack.DeviceTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/** Starts the station console on a fresh copy of example/devices.txt; run() gives what the commands print. */
abstract class ConsoleTestBase
{
  private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
  private StationConsole console;

  @BeforeEach
  void startStation() throws Exception
  {
    DeviceTable.install(DeviceTable.parse(Files.readString(Path.of(System.getProperty(DeviceTable.SYSTEM_PROPERTY)))));
    console = new StationConsole(new PrintStream(bytes, true));
    console.start();
  }

  @AfterEach
  void stopStation()
  {
    Sys.stopStation();
  }

  String run(String... lines)
  {
    bytes.reset();
    for (String l : lines) console.run(l);
    return bytes.toString();
  }

  /** What the commands print, then the messages logged meanwhile (one a line, after its level). */
  String runLogged(String... lines)
  {
    StringBuilder log = new StringBuilder();
    Handler h = new Handler() {
      public void publish(LogRecord r) { synchronized (log) { log.append(r.getLevel()).append(' ').append(r.getMessage()).append('\n'); } }
      public void flush() { }
      public void close() { }
    };
    Logger.getLogger("").addHandler(h);
    try { return run(lines) + log; }
    finally { Logger.getLogger("").removeHandler(h); }
  }

  /** How many I-Am telegrams the station logged in an output of runLogged. */
  static int iAms(String logged) { return logged.split("INFO I-Am sent by ", -1).length - 1; }
}
