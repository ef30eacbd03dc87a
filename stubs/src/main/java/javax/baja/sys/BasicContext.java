/* Stand-in for the framework: a plain context with facets and a user. */
package javax.baja.sys;

import javax.baja.user.BUser;

public class BasicContext implements Context
{
  public static final Context decoding = new BasicContext();
  public static final Context copying = new BasicContext();

  private final BFacets facets;
  private final BUser user;

  public BasicContext() { this((BUser)null, BFacets.NULL); }
  public BasicContext(BUser user) { this(user, BFacets.NULL); }
  public BasicContext(BUser user, BFacets facets) { this.user = user; this.facets = facets == null ? BFacets.NULL : facets; }
  public BasicContext(Context base, BFacets facets) { this(base == null ? null : base.getUser(), facets); }
  public BasicContext(BUser user, String language) { this(user, BFacets.NULL); this.language = language; }

  public BFacets getFacets() { return facets; }
  public BUser getUser() { return user != null ? user : BUser.getCurrentAuthenticatedUser(); }
  public String getLanguage() { return language != null ? language : Context.super.getLanguage(); }

  private String language;
}
