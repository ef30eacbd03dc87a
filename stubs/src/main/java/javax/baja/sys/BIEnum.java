/* Stand-in for the framework: something with an enum value. */
package javax.baja.sys;

public interface BIEnum
{
  BEnum getEnum();
}
