/*
 * Holds per-event parameter rules loaded from the app settings JSON and reports which rule type
 * applies to a given event parameter. loadRules must run before any lookup can find a rule. It
 * replaces rules and processEventNames with data from restrictiveRulesJson in the settings for the
 * current application id. Both methods return early once ExceptionLogger reports this object as
 * crashing, and they pass unexpected throwables to ExceptionLogger.handleException rather than
 * rethrowing them.
 */
package appevents

import android.util.Log
import androidx.annotation.RestrictTo
import app.clicks.ParamMapParser
import app.clicks.SettingsStore
import app.logging.ExceptionLogger
import com.facebook.FacebookSdk
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArraySet

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
object RestrictiveParamRules {

    val tag: String? = RestrictiveParamRules::class.java.canonicalName

    class RuleEntry(val eventName: String, paramRules: HashMap<String, String>) {
        var paramRules: Map<String, String> = paramRules
    }

    /**
     * A plain ArrayList that loadRules clears and refills; getMatchedRuleType iterates over a
     * copy.
     */
    val rules = ArrayList<RuleEntry>()
    var loaded = false
    /**
     * Event names whose JSON entry has a process_event_name key, recorded even when no
     * restrictive_param object is present.
     */
    val processEventNames = CopyOnWriteArraySet<String>()

    fun getMatchedRuleType(eventName: String?, paramName: String?): String? {
        if (ExceptionLogger.isObjectCrashing(this)) return null
        try {
            try {
                // The loop walks a copy rather than the live list.
                val rules = ArrayList(this.rules)
                for (rule in rules) {
                    if (rule != null && eventName == rule.eventName) {
                        for (next in rule.paramRules.keys) {
                            // The first rule with the same event name and a matching parameter key
                            // wins. The result is null when nothing matches, including when
                            // eventName or paramName is null.
                            if (paramName == next) {
                                return rule.paramRules[next]
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                Log.w(tag, "getMatchedRuleType failed", e)
            }
            return null
        } catch (th: Throwable) {
            ExceptionLogger.handleException(this, th)
            return null
        }
    }

    fun loadRules() {
        if (ExceptionLogger.isObjectCrashing(this)) return
        try {
            val appSettings = SettingsStore.getAppSettings(FacebookSdk.getApplicationId(), false) ?: return
            val rulesJson = appSettings.restrictiveRulesJson
            // Missing or empty rules JSON leaves the previous rules in place, because clearing
            // happens only after this check.
            if (rulesJson.isNullOrEmpty()) {
                return
            }
            val jSONObject = JSONObject(rulesJson)
            rules.clear()
            processEventNames.clear()
            val keys = jSONObject.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                // getJSONObject throws for a key whose value is not an object. The exception ends
                // the load, leaving the lists with only the entries read so far.
                val eventObject = jSONObject.getJSONObject(key)
                if (eventObject != null) {
                    val paramObject = eventObject.optJSONObject("restrictive_param")
                    val rule = RuleEntry(key, HashMap())
                    // An event without a restrictive_param object gets no rule entry.
                    if (paramObject != null) {
                        rule.paramRules = ParamMapParser.parse(paramObject)
                        rules.add(rule)
                    }
                    if (eventObject.has("process_event_name")) {
                        processEventNames.add(key)
                    }
                }
            }
        } catch (e: Exception) {
            // Parsing failures are ignored
        } catch (th: Throwable) {
            ExceptionLogger.handleException(this, th)
        }
    }
}
