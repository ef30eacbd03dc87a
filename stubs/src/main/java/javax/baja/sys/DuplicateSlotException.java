/* Stand-in for the framework: a slot name is already used. */
package javax.baja.sys;

public class DuplicateSlotException extends BajaRuntimeException
{
  public DuplicateSlotException(String name) { super("Duplicate slot: " + name); }
}
