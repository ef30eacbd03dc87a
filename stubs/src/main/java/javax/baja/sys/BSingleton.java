/* Stand-in for the framework: a type with one shared instance. */
package javax.baja.sys;

public abstract class BSingleton extends BObject
{
}
