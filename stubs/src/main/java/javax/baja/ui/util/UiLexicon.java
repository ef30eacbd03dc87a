/* Stand-in for the framework: the lexicon of a UI class's module. */
package javax.baja.ui.util;

import javax.baja.util.Lexicon;

public class UiLexicon extends Lexicon
{
  public UiLexicon(Class<?> cls) { super(cls.getName()); }
}
