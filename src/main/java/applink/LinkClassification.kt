package applink

/**
 * Classification result for a deep link / applink.
 */
class LinkClassification(
    @JvmField val site: String?,
    @JvmField val linkable: Boolean,
) {
    override fun toString(): String {
        val label = if (linkable) "Applink" else "Unclassified"
        // The site is appended only when present, e.g. Applink(site) versus bare Unclassified.
        return if (site != null) "$label($site)" else label
    }
}
