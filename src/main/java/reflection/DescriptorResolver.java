/*
 * Contract to find a Descriptor by PostState, register an FqName, and find an SqlUtil by FqName.
 */
package reflection;

import lookup.Descriptor;
import lookup.SqlUtil;
import names.FqName;
import naming.PostState;

public interface DescriptorResolver {
    Descriptor findDescriptor(PostState jvmName);

    void register(FqName fqName);

    SqlUtil findClass(FqName fqName);
}
