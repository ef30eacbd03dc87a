/* Stand-in for the framework: file: ords resolve to files under the station's folder (Sys.getStationHome()). */
package javax.baja.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BFileSystem extends BObject implements BIDirectory
{
  public static final Type TYPE = Sys.loadType(BFileSystem.class);
  public Type getType() { return TYPE; }

  private final File file;
  BFileSystem(File file) { this.file = file; }

  /** The file named by a file: ord body ("^path" or "path"), relative to the station folder. */
  public static BFileSystem file(String body)
  {
    String path = body.startsWith("^") ? body.substring(1) : body;
    while (path.startsWith("/")) path = path.substring(1);
    return new BFileSystem(path.isEmpty() ? Sys.getStationHome() : new File(Sys.getStationHome(), path));
  }

  public String getFileName() { return file.getName(); }
  public InputStream getInputStream() throws IOException { return new FileInputStream(file); }

  public BIFile[] listFiles()
  {
    File[] fs = file.listFiles();
    if (fs == null) return new BIFile[0];
    java.util.Arrays.sort(fs);
    BIFile[] out = new BIFile[fs.length];
    for (int i = 0; i < fs.length; i++) out[i] = new BFileSystem(fs[i]);
    return out;
  }

  public String toString() { return file.getPath(); }
}
