/*
 * Static helpers that wrap library versions as components published under LibraryVersionBase. One
 * helper uses fixed strings, and the other resolves the version from a Context when the component
 * is created.
 */
package libversion;

import android.content.Context;

import components.Component;
import components.Dependency;
import components.InstanceFactory;

public final class LibraryVersionComponents {
  public interface VersionProvider<T> {
    String resolveVersion(Context context);
  }

  public static Component<?> createLibraryVersionComponent(String name, String version) {
    // Built eagerly, so a null name or version throws here instead of at lookup.
    LibraryVersion libraryVersion = new LibraryVersion(name, version);
    Component.Builder builder = Component.builder(LibraryVersionBase.class);
    builder.type = 1;
    builder.factory = new InstanceFactory(libraryVersion);
    return builder.build();
  }

  public static Component<?> createComponentWithProvider(
      String libraryName, VersionProvider<Context> versionProvider) {
    Component.Builder builder = Component.builder(LibraryVersionBase.class);
    builder.type = 1;
    // Declares Context as a dependency so the container can supply it to
    // LibraryVersionComponent.create.
    builder.add(new Dependency(1, 0, Context.class));
    builder.factory = new LibraryVersionComponent(libraryName, versionProvider);
    return builder.build();
  }
}
