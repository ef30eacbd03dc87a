/* Stand-in for the framework: a module's localized texts. No lexicon files ship: a key's text is the given default, else the key. */
package javax.baja.util;

public class Lexicon
{
  private final String module;
  protected Lexicon(String module) { this.module = module; }

  public static Lexicon make(String module) { return new Lexicon(module); }
  public static Lexicon make(Class<?> cls) { return new Lexicon(cls.getName()); }

  public String get(String key) { return key; }
  public String get(String key, String def) { return def != null ? def : key; }
  public String getText(String key) { return key; }
}
