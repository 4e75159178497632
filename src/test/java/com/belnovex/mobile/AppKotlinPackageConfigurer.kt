package com.belnovex.mobile

import org.robolectric.config.AndroidConfigurer
import org.robolectric.internal.bytecode.InstrumentationConfiguration
import org.robolectric.internal.bytecode.Interceptors
import org.robolectric.internal.bytecode.ShadowProviders

/**
 * Test set-up (a Robolectric plug-in, named in META-INF/services): the app declares two classes of
 * its own in kotlin.jvm.internal (b0_2, j_2) that take Android and Gson objects. Robolectric keeps
 * every kotlin.* class outside its sandbox, where those types are other classes; this loads the
 * two inside the sandbox like the rest of the app, and leaves the Kotlin library where it was.
 */
class AppKotlinPackageConfigurer(shadowProviders: ShadowProviders) : AndroidConfigurer(shadowProviders) {
    override fun configure(builder: InstrumentationConfiguration.Builder, interceptors: Interceptors) {
        super.configure(builder, interceptors)
        builder.packagesToNotAcquire.remove("kotlin.")
        for (jar in (System.getProperty("java.class.path").split(java.io.File.pathSeparator))) {
            if (!jar.endsWith(".jar") || !jar.contains("kotlin")) continue
            java.util.zip.ZipFile(jar).use { zip ->
                for (entry in zip.entries()) {
                    val name = entry.name
                    if (name.startsWith("kotlin/") && name.endsWith(".class")) {
                        builder.doNotAcquireClass(name.removeSuffix(".class").replace('/', '.'))
                    }
                }
            }
        }
    }
}
