/* Stand-in for the framework: marks an agent whose public methods m(BComponent target, BValue arg, Context cx) the web client calls by name. */
package javax.baja.box;

public interface BIServerSideCallHandler
{
}
