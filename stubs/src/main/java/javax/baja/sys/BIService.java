/* Stand-in for the framework: a station service, found by Sys.getService(Type). */
package javax.baja.sys;

public interface BIService
{
  Type[] getServiceTypes();
  void serviceStarted() throws Exception;
  void serviceStopped() throws Exception;
}
