/* Stand-in for the framework: reads a px file in the stand-in's own plain XML form: <px> around one <c type="module:Name" name="..." prop="value"...> element, nested <c> elements its children; attributes other than type and name set the properties of those names (decoded by the property's type), each set
   telling the component changed(property, BasicContext.decoding), as the page is not running yet. */
package javax.baja.ui.px;

import java.io.InputStream;

import javax.baja.file.BIFile;
import javax.baja.sys.BasicContext;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class PxDecoder
{
  private final BIFile file;

  public PxDecoder(BIFile file) { this.file = file; }

  public BComponent decodeDocument()
    throws Exception
  {
    Element root;
    try (InputStream in = file.getInputStream())
    {
      DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
      f.setExpandEntityReferences(false);
      f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      root = f.newDocumentBuilder().parse(in).getDocumentElement();
    }
    for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling())
      if (n instanceof Element && "c".equals(n.getNodeName())) return decode((Element)n);
    throw new java.io.IOException("px file has no component");
  }

  private static BComponent decode(Element e)
    throws Exception
  {
    Type t = Sys.getType(e.getAttribute("type"));
    BObject o = t == null ? null : t.getInstance();
    if (!(o instanceof BComponent)) throw new java.io.IOException("not a component type: " + e.getAttribute("type"));
    BComponent c = (BComponent)o;
    NamedNodeMap attrs = e.getAttributes();
    for (int i = 0; i < attrs.getLength(); i++)
    {
      String name = attrs.item(i).getNodeName();
      if (name.equals("type") || name.equals("name")) continue;
      set(c, name, attrs.item(i).getNodeValue());
    }
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
    {
      if (!(n instanceof Element) || !"c".equals(n.getNodeName())) continue;
      Element k = (Element)n;
      String name = k.getAttribute("name");
      BComponent child = decode(k);
      if (c.get(name) != null) c.set(name, child);
      else c.add(name.isEmpty() ? null : name, child);
    }
    return c;
  }

  private static void set(BComponent c, String name, String text)
    throws Exception
  {
    Property p = c.getProperty(name);
    if (p == null) { c.add(name, BString.make(text)); return; }
    BValue cur = c.get(p);
    if (!(cur instanceof BSimple)) return;
    c.set(p, (BValue)((BSimple)cur).decodeFromString(text), BasicContext.decoding);
    if (!c.isRunning()) c.changed(p, BasicContext.decoding);
  }
}
