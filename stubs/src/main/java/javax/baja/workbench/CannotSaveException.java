/* Stand-in for the framework: a save that cannot be done (unchecked). */
package javax.baja.workbench;

public class CannotSaveException extends RuntimeException
{
}
