/* Stand-in for the framework: something that has a value with a status. */
package javax.baja.status;

public interface BIStatusValue extends BIStatus
{
  BStatusValue getStatusValue();
}
