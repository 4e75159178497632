/*
 * Represents a dot-separated qualified name whose identity is only its fqName string; isRoot()
 * treats an empty fqName as the root. Parent and short name are filled lazily: either child()
 * supplies them at construction, or getShortName() calls initNames() to split them out of fqName.
 * getSafeParent() likewise creates and caches a RuleMap on first use. The cached fields are
 * @Transient, while fqName alone drives equality, hashing and printing.
 */
package naming

import java.util.Collections
import java.util.regex.Pattern

class QualifiedName {
    companion object { 
        /**
         * ROOT is used only by toString, to print the root.
         */
        private val ROOT: PostEvent = PostEvent.identifier("<root>")
        private val DOT_PATTERN: Pattern = Pattern.compile("\\.")
        /**
         * Per-segment converter applied by pathSegments.
         */
        private val SEGMENT_TO_NAME: (String) -> PostEvent = { s -> PostEvent.safeIdentifier(s) }
    }
    
    /**
     * Leaves parent and shortName null until initNames derives them.
     */
    constructor(fqName: String, safeParent: RuleMap?) {
        this.fqName = fqName
        this.safeParent = safeParent
    }
    
    constructor(fqName: String) : this(fqName, null)
    
    /**
     * Used by child(), so the parent and short name are known up front and initNames() is not
     * needed for that instance.
     */
    constructor(fqName: String, parent: QualifiedName?, shortName: PostEvent?) : this(fqName) {
        this.parent = parent
        this.shortName = shortName
    }
    
    private val fqName: String
    @Transient
    private var safeParent: RuleMap? = null
    @Transient
    private var parent: QualifiedName? = null
    @Transient
    private var shortName: PostEvent? = null
    
    fun child(shortName: PostEvent): QualifiedName {
        // The root adds no prefix: child "a" of the root is "a", and child "b" of "a" is "a.b".
        val fqName: String = if (this.isRoot()) shortName.name else this.fqName + "." + shortName.name
        return QualifiedName(fqName, this, shortName)
    }
    
    fun initNames() {
        // 마지막 점을 기준으로 부모 이름과 짧은 이름을 나눈다
        val dotIndex = fqName.lastIndexOf('.')
        // For "a.b.c" the short name is "c" and the parent is "a.b". A name without dots gets
        // RuleMap.ROOT's qualified name as its parent.
        if (dotIndex >= 0) {
            shortName = PostEvent.safeIdentifier(fqName.substring(dotIndex + 1))
            // The parent is built with the one-argument constructor, so its own names are resolved
            // lazily in turn.
            parent = QualifiedName(fqName.substring(0, dotIndex))
        } else {
            shortName = PostEvent.safeIdentifier(fqName)
            parent = RuleMap.ROOT.qualifiedName
        }
    }
    
    fun isRoot(): Boolean {
        return fqName.isEmpty()
    }
    
    fun isSafe(): Boolean {
        // Returns true when a RuleMap is already cached or the name has no '<'; for example "<x>"
        // counts only if built with a safeParent.
        return safeParent != null || fqName.indexOf('<') < 0
    }
    
    fun pathSegments(): List<PostEvent> {
        return if (isRoot()) {
            Collections.emptyList()
        } else {
            // Splits on each dot, so "a.b" yields segments a and b. Pattern.split drops trailing
            // empty strings, so "a." yields only a.
            DOT_PATTERN.split(fqName).map { s -> SEGMENT_TO_NAME(s) }
        }
    }
    
    /**
     * Only fqName is compared, so the cached parent, short name and safeParent never affect
     * equality.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return if (other !is QualifiedName) {
            false
        } else fqName == other.fqName
       
    }
    
    fun getShortName(): PostEvent {
        // A cached short name is returned directly. The root has no short name and throws
        // IllegalStateException. Otherwise initNames() fills shortName first.
        return (if (shortName != null) {
            shortName
        } else if (isRoot()) {
            throw IllegalStateException("root")
        } else {
            initNames()
            shortName
        }) as PostEvent
    }
    
    fun getSafeParent(): RuleMap {
        // Creates a RuleMap around this name on the first call and reuses it afterwards.
        return safeParent ?: RuleMap(this).also { safeParent = it }
    }
    
    override fun hashCode(): Int {
        return fqName.hashCode()
    }
    
    override fun toString(): String {
        // The root's empty fqName prints as ROOT's name instead.
        return if (isRoot()) ROOT.name else fqName
    }
}
