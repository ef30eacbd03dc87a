/* Stand-in for the framework: hands XML parsing on to the JDK's parser. */
package javax.baja.xml;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class XParser
{
  private final InputStream in;
  private XParser(InputStream in) { this.in = in; }

  public static XParser make(InputStream in) { return new XParser(in); }

  public XElem parse(boolean close) throws Exception
  {
    try { return new XElem(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement()); }
    finally { if (close) in.close(); }
  }
}
