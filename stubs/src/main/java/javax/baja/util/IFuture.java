/* Stand-in for the framework: the result of posted work. */
package javax.baja.util;

public interface IFuture
{
}
