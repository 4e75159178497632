package app.settings.bridge

/**
 * SettingsApi over the settings app's Messenger service. A missing value in a reply reads as
 * false or "".
 */
class MessengerSettingsApi(private val connection: MessengerConnection) : SettingsApi {

    override fun getDevMode(callback: (Boolean) -> Unit) {
        connection.request(REQUEST_DEV_MODE) { callback(it?.getBoolean("dev_mode") ?: false) }
    }

    override fun getApiParam(callback: (String) -> Unit) {
        connection.request(REQUEST_API_PARAM) { callback(it?.getString("api_param") ?: "") }
    }

    override fun getOfflineMode(callback: (Boolean) -> Unit) {
        connection.request(REQUEST_OFFLINE_MODE) { callback(it?.getBoolean("offline_mode") ?: false) }
    }

    companion object {
        const val REQUEST_DEV_MODE = 1
        const val REQUEST_API_PARAM = 2
        const val REQUEST_OFFLINE_MODE = 3
    }
}
