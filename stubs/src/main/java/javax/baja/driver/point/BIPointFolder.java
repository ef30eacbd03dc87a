/* Stand-in for the framework: marks a component that holds proxy points (a point device ext or a point folder). */
package javax.baja.driver.point;

public interface BIPointFolder
{
  /** The point device ext this folder belongs to. */
  BPointDeviceExt getDeviceExt();
}
