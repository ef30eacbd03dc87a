/* Stand-in for the framework: marks a web view that takes the largest form factor (marker only). */
package javax.baja.web;

public interface BIFormFactorMax
{
}
