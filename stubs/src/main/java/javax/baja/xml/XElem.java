/* Stand-in for the framework: an XML element read by the JDK's parser. */
package javax.baja.xml;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XElem
{
  private final Element elem;
  XElem(Element e) { elem = e; }

  public String name() { return elem.getTagName(); }
  public String get(String attr, String def) { return elem.hasAttribute(attr) ? elem.getAttribute(attr) : def; }
  public int geti(String attr, int def) { try { return elem.hasAttribute(attr) ? Integer.parseInt(elem.getAttribute(attr).trim()) : def; } catch (NumberFormatException e) { return def; } }
  public int attrIndex(String attr) { org.w3c.dom.NamedNodeMap m = elem.getAttributes(); for (int i = 0; i < m.getLength(); i++) if (m.item(i).getNodeName().equals(attr)) return i; return -1; }
  public String attrValue(int index) { return elem.getAttributes().item(index).getNodeValue(); }

  public XElem[] elems()
  {
    List<XElem> l = new ArrayList<>();
    for (Node n = elem.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) l.add(new XElem((Element)n));
    return l.toArray(new XElem[0]);
  }

  public XElem[] elems(String name)
  {
    List<XElem> l = new ArrayList<>();
    for (XElem e : elems()) if (e.name().equals(name)) l.add(e);
    return l.toArray(new XElem[0]);
  }
}
