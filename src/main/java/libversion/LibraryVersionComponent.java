/*
 * Component factory that builds a LibraryVersion when the container asks for it. It takes the
 * Context from the container, asks the VersionProvider for the version and pairs it with the
 * stored name. If the provider returns null, the LibraryVersion constructor throws.
 */
package libversion;

import android.content.Context;

import components.ComponentFactory;
import components.TicketItem;

public final class LibraryVersionComponent implements ComponentFactory {
  public final String name;
  public final LibraryVersionComponents.VersionProvider<Context> provider;

  public LibraryVersionComponent(String name, LibraryVersionComponents.VersionProvider<Context> versionProvider) {
    this.name = name;
    this.provider = versionProvider;
  }

  @Override
  public final Object create(TicketItem container) {
    String version = this.provider.resolveVersion(container.get(Context.class));
    return new LibraryVersion(this.name, version);
  }
}
