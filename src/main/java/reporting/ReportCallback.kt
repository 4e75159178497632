/*
 * Groups several unrelated callbacks around one untyped target, which each method casts to the
 * type it needs. For the table-of-contents methods, target holds a base path, and the methods turn
 * a nav document into TocEntry trees. For parseSettings it is a LogDelegate, and for onFailure a
 * RemoteConfigManager. For then it is a CancellableTask whose stored report files are deleted once
 * the report is enqueued. Calling a method whose target has another type throws
 * ClassCastException.
 */
package reporting

import android.util.Log
import app.crash.CancellableTask
import app.crash.ReportResult
import app.group.ItemGroup
import app.json.JsonUtils
import app.net2.TypeMapUtils
import app.perf.log.LogDelegate
import app.reportstore.ReportStore
import app.reportstore.SessionFilter
import app.settings.SettingsData
import app.toc.TocEntry
import app.transform.LegacySettingsParser
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.firebase.perf.internal.RemoteConfigManager
import org.json.JSONObject

class ReportCallback(var target: Any) : Continuation<Any, Any>, OnFailureListener {

    /**
     * The no-argument form sets target to an empty string, which only the String-casting tree
     * methods can use.
     */
    constructor() : this("")

    /**
     * Searches body, or its section child when one exists, for the first nav whose epub:type
     * equals s, then builds entries from that nav's ol. Returns an empty list when body, a
     * matching nav or its ol is missing.
     */
    fun getTextContentByAttribute(document: JsonUtils, s: String): List<TocEntry> {
        var root: ItemGroup? = document.rootElement().findByName("body")
        if (root != null) {
            val section = root.findByName("section")
            if (section != null) {
                root = section
            }
        }
        var nav: ItemGroup? = null
        if (root != null) {
            val list = root.filterByName("nav")
            if (list != null) {
                for (item in list) {
                    if (item.index["epub:type"] == s) {
                        nav = item
                        break
                    }
                }
            }
        }
        if (nav != null) {
            val ol = nav.findByName("ol")
            if (ol != null) {
                return buildTocTree(ol).children
            }
        }
        return emptyList()
    }

    /**
     * Builds one level of the tree from the li children of group. The returned root only collects
     * children and has no href or title.
     */
    fun buildTocTree(group: ItemGroup): TocEntry {
        val tocEntry = TocEntry()
        val list = group.filterByName("li")
        if (list != null) {
            for (item in list) {
                val span = item.findByName("span")
                val str = if (span != null) span.name else null
                val children = tocEntry.children
                // An item with a span heading only groups its nested list
                if (str != null && str.length != 0) {
                    val ol = item.findByName("ol")
                    if (ol != null) {
                        children.add(buildTocTree(ol))
                    }
                    continue
                }
                val tocEntry2 = TocEntry()
                // Any li without a non-empty span heading must contain an a element, or this line
                // throws NullPointerException.
                val anchor = item.findByName("a")!!
                val anchorSpan = anchor.findByName("span")
                // The title falls back from the anchor's span label to the anchor's own label,
                // then to its name.
                var title = if (anchorSpan != null) anchorSpan.label else null
                if (title == null) {
                    title = anchor.label
                }
                if (title == null) {
                    title = anchor.name
                }
                // href is resolved against the base path held in target.
                tocEntry2.href = TypeMapUtils.resolveRelativePath(target as String, anchor.index["href"] as String?)
                tocEntry2.title = title
                val childList = item.findByName("ol")
                if (childList != null) {
                    // A nested list becomes a single child entry whose own children are the nested
                    // items, which adds one level to the tree.
                    tocEntry2.children.add(buildTocTree(childList))
                }
                children.add(tocEntry2)
            }
        }
        return tocEntry
    }

    /**
     * Version 3 settings go through LogDelegate, and any other version through
     * LegacySettingsParser. A missing settings_version throws JSONException.
     */
    fun parseSettings(obj: JSONObject): SettingsData {
        val version = obj.getInt("settings_version")
        val parser = if (version != 3) LegacySettingsParser() else LogDelegate()
        return parser.transform(target as LogDelegate, obj)
    }

    override fun onFailure(e: Exception) {
        RemoteConfigManager.`_lambda$triggerFirebaseRemoteConfigFetchAndActivateOnSuccessfulFetch$1`(target as RemoteConfigManager, e)
    }

    /**
     * Returns true only when the task succeeded; the result's id selects which stored report files
     * to delete.
     */
    override fun then(task: Task<Any>): Any {
        val cancellableTask = target as CancellableTask
        val successful = task.isSuccessful
        var enqueued = false
        if (successful) {
            val result = task.result as ReportResult
            val message = "Crashlytics report successfully enqueued to DataTransport: " + result.id
            if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
                Log.d("FirebaseCrashlytics", message, null)
            }
            val sessionId = result.id
            val reportStore = cancellableTask.reportStore
            val sessionFilter = SessionFilter(sessionId)
            // Files matching the session id are collected from the regular, priority and native
            // report directories and then deleted. The result of each delete is not checked.
            val lists = arrayOf(
                ReportStore.listFiles(reportStore.reportsDir, sessionFilter),
                ReportStore.listFiles(reportStore.priorityReportsDir, sessionFilter),
                ReportStore.listFiles(reportStore.nativeReportsDir, sessionFilter)
            )
            for (file in ReportStore.combine(lists)) {
                file.delete()
            }
            enqueued = true
        } else {
            // On failure no files are deleted, so the report stays on disk.
            val exception = task.exception
            if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
                Log.d("FirebaseCrashlytics", "Crashlytics report could not be enqueued to DataTransport", exception)
            }
        }
        return enqueued
    }
}
