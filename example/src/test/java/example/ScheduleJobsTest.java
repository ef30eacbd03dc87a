/*
 * Drives HON weekly schedules and calendars through the console on two HON devices, Ahu and Light.
 * Each schedule is paired with a HonBacnetScheduleExport whose supervisorOrd is a handle ord built
 * from the schedule's path. Root logger records are collected in log, which is emptied once setup
 * ends so tests count only their own records. Many tests use unresolved() to measure how many
 * actions reached the HonBacnetService lookup. Others read schedule properties back or compare
 * calendar listings.
 */
package example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** C1-C4 (example/schedules.txt): HON weekly schedules and calendars against the Schedule and Calendar objects. */
class ScheduleJobsTest extends ConsoleTestBase
{
  /**
   * Both prefixes end with a slash, so dir + name gives a schedule's full path.
   */
  static final String A = "/Drivers/BacnetNetwork/Ahu/schedules/", L = "/Drivers/BacnetNetwork/Light/schedules/";
  /**
   * X starts with a space and ends with "objectId=" so callers append the id, as in X +
   * "schedule:1".
   */
  static final String X = " honBACnetUtilities:HonBacnetScheduleExport objectId=";
  final List<String> log = new ArrayList<>();
  final Handler h = new Handler() {
    public void publish(LogRecord r) { log.add(r.getLevel() + " " + r.getMessage()); }
    public void flush() { }
    public void close() { }
  };

  @BeforeEach
  void devices()
  {
    Logger.getLogger("").addHandler(h);
    run("add /Services HonBacnetService honBACnetUtilities:HonBacnetService", "add /Drivers BacnetNetwork bacnet:BacnetNetwork",
      "add /Drivers/BacnetNetwork Ahu honBACnetUtilities:HonBacnetDevice objectId=device:1001",
      "add /Drivers/BacnetNetwork Light honBACnetUtilities:HonBacnetDevice objectId=device:5005");
    calendar(L, "PublicHolidays", "calendar:5");
    weekly(A, "Occupancy", "Numeric", "schedule:1");
    weekly(L, "Lights", "Boolean", "schedule:5");
    weekly(L, "FanPlan", "Enum", "schedule:6");
    // Clearing here keeps records from building the schedules out of every count.
    log.clear();
  }

  @AfterEach
  void unhook() { Logger.getLogger("").removeHandler(h); }

  /**
   * A calendar's export is a sibling named name + "Export", for example PublicHolidaysExport
   * beside PublicHolidays.
   */
  void calendar(String dir, String name, String id)
  {
    run("add " + dir + " " + name + " honBACnetUtilities:HonCalendarSchedule",
      "add " + dir + " " + name + "Export" + X + id + " supervisorOrd=handle:" + dir + name);
  }

  /**
   * A weekly schedule's export is a child named export inside the schedule itself.
   */
  void weekly(String dir, String name, String kind, String id)
  {
    run("add " + dir + " " + name + " honBACnetUtilities:Hon" + kind + "Schedule",
      "add " + dir + name + " export" + X + id + " supervisorOrd=handle:" + dir + name);
  }

  /**
   * Matches by substring, so every failed lookup counts, repeats included.
   */
  long unresolved() { return log.stream().filter(s -> s.contains("Cannot resolve honBACnetUtilities:HonBacnetService")).count(); }

  @Test
  void c1ReadFromDeviceStopsAtTheHiddenServiceOrd()
  {
    // Three actions give three failed lookups, and the week gets no TimeSchedule.
    run("invoke " + A + "Occupancy readFromDevice", "invoke " + L + "Lights readFromDevice", "call " + L + "FanPlan readSchedule");
    assertEquals(3, unresolved(), log.toString());
    assertFalse(run("list " + L + "Lights/schedule/week").contains("TimeSchedule"));
  }

  @Test
  void c2ChangesAndWritesStopAtTheLookupUnlessSavingAndTheExportWritesTheWeek()
  {
    // The add, writeToDevice and saveSchedule together give three failed lookups.
    run("add " + A + "Occupancy/schedule/week/friday/day Work schedule:TimeSchedule start=07:00 finish=16:00 effectiveValue=status:StatusNumeric",
      "invoke " + A + "Occupancy writeToDevice", "call " + L + "FanPlan saveSchedule");
    assertEquals(3, unresolved(), log.toString());
    // With saving on, changing effective adds no failed lookup.
    run("invoke " + L + "Lights setSaving true", "set " + L + "Lights effective schedule:DateRangeSchedule");
    assertEquals(3, unresolved(), log.toString());
    // Executing the export writes the week. Property 123 of schedule:1 is then compared verbatim:
    // the Friday entry fills element5, while element4 and element6 hold the same short value.
    run("set " + A + "Occupancy/schedule/week/friday/day/Work effectiveValue value=20.5;status=ok", "invoke " + A + "Occupancy/export execute");
    String out = run("invoke /Services/HonBacnetService readPointProperty deviceAddress=0:0A;objectIdentifier=schedule:1;propertyId=123;arrayIndex=-1");
    assertTrue(out.contains("element4=0E0F, element5=0EB4070000004441A40000B410000000000F, element6=0E0F"), out);
  }

  @Test
  void c2c3WithAViewOpenTheNotificationFailsOnItsHiddenKeysAndTheScheduleWritesNoMore()
  {
    String out = run("invoke " + L + "FanPlan setViewing true", "invoke " + L + "FanPlan writeToDevice", "call " + L + "Lights refreshSchedule");
    // Splitting on the message and subtracting one counts its occurrences, which must be exactly
    // two.
    assertEquals(2, out.split("error: java.lang.IllegalArgumentException: Illegal slot name").length - 1, out);
    log.clear();
    run("set " + L + "FanPlan effective schedule:DateRangeSchedule", "invoke " + L + "FanPlan setViewing false");
    // With viewing off again, the change of effective gives one failed lookup.
    assertEquals(1, unresolved(), log.toString());
  }

  @Test
  void c3FacetsStayAsSetAndRefreshIntervalIsInMillis()
  {
    run("call " + A + "Occupancy setFacets baja:Facets=units=s:degC", "set " + L + "Lights refreshInterval 60000");
    assertEquals(1, unresolved(), log.toString());
    assertTrue(run("list " + A + "Occupancy").contains(".facets = \n"));
    // replaceAll drops the echoed "> " command lines, leaving only the results. Occupancy keeps
    // 300000, and Lights reports the 60000 it was set to.
    assertEquals("=> 300000\n=> 60000\n", run("call " + A + "Occupancy getRefreshInterval", "call " + L + "Lights getRefreshInterval").replaceAll("(?m)^> .*\n", ""));
  }

  @Test
  void c4CalendarReadsAndWritesItsDateList()
  {
    // Reads the events, widens one range, and writes the list back.
    run("invoke " + L + "PublicHolidays readHonCalendarEvents", "set " + L + "PublicHolidays/DateRangeSchedule1 end 2027-01-02",
      "invoke " + L + "PublicHolidays writeHonCalendarEvents");
    // A second calendar on the same calendar:5 object reads back what was written.
    calendar(L, "Copy", "calendar:5");
    String out = run("call " + L + "Copy readCalendar", "list " + L + "Copy");
    assertTrue(out.contains(".start = 2026-12-25\n    .end = 2026-12-25") && out.contains(".start = 2027-01-01\n    .end = 2027-01-02"), out);
    assertTrue(out.contains(".start = 2026-12-24\n    .end = 2026-12-26") && !out.contains("DateRangeSchedule3"), out);
  }

  @Test
  void c4UnspecifiedDatePartsReadAsAnyReplaceTheOldEntriesAndWriteBackUnchanged()
  {
    // calendar:6 holds dates with unspecified parts, and the old entry is added so the read can be
    // seen replacing it.
    calendar(L, "Yearly", "calendar:6");
    run("add " + L + "Yearly old schedule:DateRangeSchedule", "invoke " + L + "Yearly readHonCalendarEvents", "invoke " + L + "Yearly writeHonCalendarEvents");
    calendar(L, "Copy", "calendar:6");
    String out = run("list " + L + "Yearly", "invoke " + L + "Copy readHonCalendarEvents", "list " + L + "Copy");
    // Unspecified month and year read as -1.
    String dates = ".day = 25\n    .month = 11\n    .year = -1\n  DateSchedule1 (schedule:DateSchedule)\n    .day = 1\n    .month = -1\n    .year = -1";
    // Pattern.quote is needed because dates contains "." characters. The count of 2 means the
    // block appears in the Yearly listing and again in Copy's.
    assertEquals(2, out.split(java.util.regex.Pattern.quote(dates)).length - 1, out);
    assertFalse(out.contains("old (schedule:DateRangeSchedule)"), out);
  }

  @Test
  void c4CalendarWithoutExportRunsItsImport()
  {
    // This calendar has no export, only a BacnetScheduleImportExt on calendar:5, and reads its
    // events through it.
    run("add " + L + " Imported honBACnetUtilities:HonCalendarSchedule", "add " + L + "Imported import bacnet:BacnetScheduleImportExt objectId=calendar:5");
    String out = run("invoke " + L + "Imported readHonCalendarEvents", "list " + L + "Imported");
    assertTrue(out.contains(".start = 2026-12-24\n    .end = 2026-12-26"), out);
  }

  @Test
  void c4CalendarWithoutObjectOrExportIsLeftAlone()
  {
    // Missing points at calendar:9, while Loose sits outside any device.
    calendar(A, "Missing", "calendar:9");
    run("add " + A + "Missing m schedule:DateRangeSchedule", "add / Folder baja:Folder", "add /Folder Loose honBACnetUtilities:HonCalendarSchedule");
    String out = run("invoke " + A + "Missing readHonCalendarEvents", "invoke /Folder/Loose readHonCalendarEvents", "invoke /Folder/Loose writeHonCalendarEvents",
      "list " + A + "Missing");
    // The entry m is left in place, and none of the calls print an error.
    assertTrue(out.contains("m (schedule:DateRangeSchedule)") && !out.contains("error"), out);
    assertTrue(log.toString().contains("read from device failed"), log.toString());
  }
}
