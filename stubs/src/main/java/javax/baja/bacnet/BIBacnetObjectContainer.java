/* Stand-in for the framework: marks a component that holds BACnet objects (a device). */
package javax.baja.bacnet;

public interface BIBacnetObjectContainer
{
}
