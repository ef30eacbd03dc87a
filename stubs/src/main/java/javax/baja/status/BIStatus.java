/* Stand-in for the framework: something that has a status. */
package javax.baja.status;

public interface BIStatus
{
}
