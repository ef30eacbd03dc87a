package example;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** W8-W9 through the console: the HON scheduler and calendar views, the schedule view and its day editor. */
class WbScheduleJobsTest extends ConsoleTestBase
{
  private static final String S = "/Drivers/Net/Ahu/schedules";
  private static final String DAY = "view/content/content/center/content/LabelPane/content/content/content/";
  private static final String MON = DAY + "center/BorderPane1/content/center/content ";
  private static final String PROPS = "view/content/content/center/content/LabelPane2/content/content/center/";

  /** A HON device (vendor id given) with a numeric schedule (07:00-18:00 on Monday) and a calendar, each with its export. */
  private void station(int vendorId, String calendarSupervisor)
  {
    run("add /Services HonBacnetService honBACnetUtilities:HonBacnetService",
      "add /Drivers Net bacnet:BacnetNetwork",
      "add /Drivers/Net Ahu honBACnetUtilities:HonBacnetDevice address=0:0A objectId=device:1001 vendorId=" + vendorId,
      "add " + S + " Occ honBACnetUtilities:HonNumericSchedule",
      "add " + S + "/Occ export honBACnetUtilities:HonBacnetScheduleExport objectId=schedule:1 supervisorOrd=handle:" + S + "/Occ",
      "add " + S + "/Occ/schedule/week/monday/day T1 schedule:TimeSchedule start=07:00 finish=18:00 effectiveValue=status:StatusNumeric",
      "set " + S + "/Occ/schedule/week/monday/day/T1 effectiveValue value=21.0;status=ok",
      "add " + S + " Cal honBACnetUtilities:HonCalendarSchedule",
      "add " + S + " CalExport honBACnetUtilities:HonBacnetScheduleExport objectId=calendar:1 supervisorOrd=" + calendarSupervisor);
  }

  @Test
  void calendarSchedulerReadsThroughItsExportAndSaveWritesTheDevice()
  {
    station(17, "handle:" + S + "/Cal");
    String open = run("view " + S + "/Cal honBACnetUtilities:HonCalendarScheduler", "list " + S + "/Cal");
    // read from the device after the view bound its copy; the initial refresh (allowInitalRefresh) has a hidden service ord
    assertTrue(open.contains("CalendarWidget [content] dates=[]\n") && open.contains(".start = 2026-12-24"), open);
    String shown = run("press Refresh", "show", "enter view/content/content 2026-07-04", "enter view/content/content 2026-12-25", "show");
    assertTrue(shown.contains("dates=[2026-12-25..2026-12-25, 2026-12-24..2026-12-31, WeekAndDaySchedule]"), shown);
    assertTrue(shown.contains("HonCalendarScheduler [view] (modified)") && shown.contains("dates=[2026-12-24..2026-12-31, WeekAndDaySchedule, 2026-07-04..2026-07-04]"), shown);
    String reread = run("save", "add " + S + "/Cal Local schedule:DateRangeSchedule start=2027-01-01 end=2027-01-01",
      "invoke " + S + "/Cal readHonCalendarEvents", "list " + S + "/Cal");
    assertTrue(reread.contains(".start = 2026-07-04") && reread.contains(".end = 2026-12-31"), reread);
    assertFalse(reread.contains(".start = 2027-01-01") || reread.contains(".end = 2026-12-25"), reread);
  }

  @Test
  void calendarExportWhoseSupervisorIsNotTheHandleOrdIsNotUsed()
  {
    station(17, "station:|slot:" + S + "/Cal");
    String out = run("view " + S + "/Cal honBACnetUtilities:HonCalendarScheduler", "press Refresh", "show", "list " + S + "/Cal");
    assertTrue(out.contains("dates=[]") && !out.contains("DateRangeSchedule"), out);
  }

  @Test
  void calendarSchedulerOnAnotherDeviceHyperlinksToTheStockCalendarView()
  {
    station(5, "handle:" + S + "/Cal");
    String out = run("view " + S + "/Cal honBACnetUtilities:HonCalendarScheduler");
    // the stock view is an agent of the calendar; the view part of the ord made from it is hidden: it does not resolve
    // (logged), and the view stays empty
    assertTrue(out.endsWith("HonCalendarScheduler [view]\n") && !out.contains("StackOverflowError"), out);
  }

  @Test
  void schedulerOnASupportedDeviceEmbedsTheHonSchedulerView()
  {
    station(36, "null");
    String out = run("view " + S + "/Occ");
    assertTrue(out.contains("HonScheduler [view]\n    HonSchedulerView [content]") && out.contains("HonDaySlider [content] \"07:00-18:00=21.0\""), out);
    assertTrue(out.contains("LabelPane3") && out.contains("HonCompositeEd") && out.contains("Summary"), out);
    // the day editor's base value slot name is hidden: the load stops there, the special events are never handed over,
    // so Add fails before its dialog opens and the name answered is never asked for
    String add = run("answer ok Holiday", "press view/content/content/center/content/LabelPane1/content/content/content/center/content/bottom/content/Button");
    assertTrue(add.contains("error: java.lang.NullPointerException") && add.contains("\"this.schedules\" is null") && !add.contains("dialog"), add);
  }

  @Test
  void schedulerViewMadeByItsTypeHasTheDayTabFirst()
  {
    // made through its no-argument constructor (the type's instance), as the framework makes it
    String out = run("add / F baja:Folder", "add /F V honBACnetUtilities:HonSchedulerView", "list /F");
    String first = out.substring(out.indexOf("LabelPane (bajaui:LabelPane)"), out.indexOf("LabelPane1 (bajaui:LabelPane)"));
    assertTrue(first.contains("(honBACnetUtilities:HonDayEd)") && !first.contains("HonCompositeEd"), out);
  }

  @Test
  void schedulerOnAnotherDeviceHyperlinksInsteadOfEmbedding()
  {
    station(5, "null");
    String out = run("view " + S + "/Occ");
    // the hyperlink's view suffix is hidden: it opens this same view again, and again
    assertTrue(out.contains("error: java.lang.StackOverflowError") && !out.contains("HonSchedulerView"), out);
  }

  @Test
  void dayEditorEditsAreSavedIntoTheSchedule()
  {
    station(17, "null");
    String first = run("view " + S + "/Occ", "enter " + MON + "add 19:00-22:00");
    assertTrue(first.contains("error: java.lang.NullPointerException") && first.contains("\"this.baseValue\" is null"), first);
    String edited = run("enter " + MON + "select 0", "enter " + DAY + "bottom/content 06:30-19:00",
      "enter " + MON + "add 19:10-22:20", "enter " + MON + "fill week", "save", "list " + S + "/Occ/schedule/week");
    String friday = edited.substring(edited.indexOf("friday"), edited.indexOf("saturday"));
    // the slider's times go down to whole steps of the schedule's sliderTimeUnit (30 minutes)
    assertTrue(friday.contains(".start = 06:30") && friday.contains(".start = 19:00") && friday.contains(".finish = 22:00"), edited);
    assertFalse(edited.substring(edited.indexOf("saturday")).contains("TimeSchedule"), edited);
    String cleared = run("enter " + DAY + "center/BorderPane3/content/center/content clear week", "save", "list " + S + "/Occ/schedule/week");
    assertFalse(cleared.contains("TimeSchedule"), cleared);
  }

  @Test
  void schedulerIsMarkedModifiedFromTheThirdEditOn()
  {
    station(17, "null");
    String two = run("view " + S + "/Occ", "enter " + MON + "select 0", "enter " + DAY + "bottom/content 07:30-18:00",
      "enter " + MON + "add 19:00-20:00", "show");
    assertTrue(two.contains("HonScheduler [view]\n    HonSchedulerView [content] (modified)"), two);
    String three = run("enter " + MON + "fill week", "show");
    assertTrue(three.contains("HonScheduler [view] (modified)"), three);
  }

  @Test
  void schedulerRefreshesOnItsTicketOnlyWhileUnmodified()
  {
    station(17, "null");
    String kept = run("set " + S + "/Occ refreshInterval 1000ms", "view " + S + "/Occ", "enter " + MON + "select 0",
      "enter " + DAY + "bottom/content 07:00-17:00", "enter " + DAY + "bottom/content 07:00-16:00", "enter " + DAY + "bottom/content 07:00-15:00",
      "add " + S + "/Occ/schedule/week/sunday/day T3 schedule:TimeSchedule start=09:00", "wait 1500", "show");
    assertTrue(kept.contains("HonScheduler [view] (modified)") && kept.contains("\"*07:00-15:00=21.0\"") && !kept.contains("09:00-"), kept);
    // a time typed with no time schedule selected: the time editor is read-only
    assertTrue(run("enter " + MON + "select 4", "enter " + DAY + "bottom/content 09:00-10:00").contains("error: nothing to enter into"));
    String fresh = run("view " + S + "/Occ", "add " + S + "/Occ/schedule/week/tuesday/day T2 schedule:TimeSchedule start=08:00 finish=12:00", "wait 1500", "show");
    assertTrue(fresh.contains("HonDaySlider [content] \"08:00-12:00=false\""), fresh);
  }

  @Test
  void propertiesTabFacetsAndCleanupAreSaved()
  {
    station(17, "null");
    String out = run("view " + S + "/Occ", "enter " + PROPS + "SimpleFE units=celsius", "enter " + PROPS + "BooleanFE false",
      "press save", "list " + S + "/Occ");
    assertTrue(out.contains(".facets = units=S:celsius") && out.contains(".cleanupExpiredEvents = false"), out);
  }
}
