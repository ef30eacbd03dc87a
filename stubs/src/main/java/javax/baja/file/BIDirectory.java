/* Stand-in for the framework: a folder of the station's file space. */
package javax.baja.file;

public interface BIDirectory extends BIFile
{
  BIFile[] listFiles();
}
