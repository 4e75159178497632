/*
 * Both branches act only when ResponseHandler2.handleResponse accepts the response. For type 0,
 * Gson reads the body into JEMessageAllow and parseData() runs before receivingData is read. The
 * flag is then stored before the switch is synced from prefs. For other types, the JSON data array
 * becomes CommentItem objects that feed the view model's adapter and paging fields.
 */
package app.ui.handlers

import app.comment.CommentItem
import app.net.HttpResponse2
import app.net.ResponseHandler2
import app.net.ResponseListener
import com.google.gson.Gson
import com.belnovex.mobile.ActivityMessageManagement
import com.belnovex.mobile.ddd.domain.entity.JEMessageAllow
import com.belnovex.mobile.view.setting.blockuser.CommentListViewModel
import org.json.JSONObject

/**
 * Type 0 applies the server's receiving setting to the prefs and the switch. Any other type
 * appends one page of blocked members to the view model's list.
 */
class ReceivingAllowResultListener(
    private val target: Any,
    private val type: Int
) : ResponseListener {

    override fun OnNetDataComplete(response: HttpResponse2?) {
        when (type) {
            0 -> {
                val activity = target as ActivityMessageManagement
                if (ResponseHandler2.handleResponse(response, true, true)) {
                    val gson = Gson()
                    val body = response!!.body
                    val allowResult = gson.fromJson(body, JEMessageAllow::class.java) as JEMessageAllow
                    allowResult.parseData()
                    val allowData = allowResult.receivingData

                    val sharedPrefs = activity.sharedPreferences
                    val editor = sharedPrefs.edit()
                    // receivingData must be non-null after parseData(), because the !! throws
                    // otherwise.
                    val receivingAllow = allowData!!.receivingAllow
                    editor.putBoolean("message_user_allow", receivingAllow).apply()

                    val binding = activity.binding
                    val switch1Ref = binding.firstSwitch
                    val prefs = activity.sharedPreferences
                    // The switch takes its state from the stored preference, with a default of
                    // false, rather than straight from receivingAllow.
                    val checked = prefs.getBoolean("message_user_allow", false)
                    switch1Ref.setChecked(checked)
                }
            }
            else -> {
                val viewModel = target as CommentListViewModel
                if (ResponseHandler2.handleResponse(response, true, true)) {
                    val body = response!!.body
                    val comments = ArrayList<CommentItem>()
                    // Parsing stops at the first failure and keeps what was already added. If item
                    // 2 of 5 throws, the list holds items 0 and 1, and a body that is not JSON
                    // yields an empty list.
                    try {
                        val json = JSONObject(body)
                        val dataArr = json.getJSONArray("data")
                        val len = dataArr.length()
                        for (i in 0 until len) {
                            val commentJson = dataArr.getJSONObject(i)
                            val comment = CommentItem.fromJson(commentJson!!)
                            comments.add(comment)
                        }
                    } catch (e: Exception) {
                        // ignore
                    }

                    val adapter = viewModel.view
                    adapter.addUsers(comments)

                    // An empty page marks the list finished, yet page still advances: page 3 with
                    // no items ends with isLastPage true and page 4.
                    if (comments.size == 0) {
                        viewModel.isLastPage = true
                    }
                    val pg = viewModel.page
                    viewModel.page = pg + 1
                }
                // This sits outside the success check, so a rejected response also clears
                // isLoading while page stays unchanged.
                viewModel.isLoading = false
            }
        }
    }
}
