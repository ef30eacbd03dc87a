/* Stand-in for the framework: an alarm source that gives its transitions texts (nothing here asks for them). */
package javax.baja.alarm.ext;

public interface BIAlarmMessages
{
}
