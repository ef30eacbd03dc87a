/* Stand-in for the framework: a value that can be used as data (simple values). */
package javax.baja.data;

public interface BIDataValue
{
}
