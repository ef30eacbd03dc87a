/* Stand-in for the framework: a file of the station's file space. */
package javax.baja.file;

import java.io.IOException;
import java.io.InputStream;

public interface BIFile
{
  String getFileName();
  InputStream getInputStream() throws IOException;
}
