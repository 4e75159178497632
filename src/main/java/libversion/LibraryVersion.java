/*
 * Immutable name and version pair that rejects null for either field. It compares by value against
 * any LibraryVersionBase, and its hashCode is built from the same two strings.
 */
package libversion;

import util.ResourceHelper;

public final class LibraryVersion extends LibraryVersionBase {
  public final String libraryName;
  public final String version;

  public LibraryVersion(String libraryName, String version) {
    // libraryName is checked first, so when both are null the message names libraryName.
    if (libraryName != null) {
      this.libraryName = libraryName;
      if (version != null) {
        this.version = version;
        return;
      }
      throw new NullPointerException("Null version");
    }
    throw new NullPointerException("Null libraryName");
  }

  @Override
  public final String getLibraryName() {
    return this.libraryName;
  }

  @Override
  public final String getVersion() {
    return this.version;
  }

  @Override
  public final boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    // Accepts any LibraryVersionBase, not only this class, and matches on both strings through its
    // getters.
    if (obj instanceof LibraryVersionBase) {
      LibraryVersionBase libraryVersion = (LibraryVersionBase) obj;
      if (!this.libraryName.equals(libraryVersion.getLibraryName())
          || !this.version.equals(libraryVersion.getVersion())) {
        return false;
      }
      return true;
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // Mixes both fields using the multiplier 1000003. Objects that are equal share both strings
    // and therefore hash alike.
    return ((this.libraryName.hashCode() ^ 1000003) * 1000003) ^ this.version.hashCode();
  }

  @Override
  public final String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("LibraryVersion{libraryName=");
    sb.append(this.libraryName);
    sb.append(", version=");
    return ResourceHelper.appendAndBuild(sb, this.version, "}");
  }
}
