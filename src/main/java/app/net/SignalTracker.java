/*
 * Records one signal-strength reading into a pending response. When the listener reports a change
 * while callback is set, that callback is cast to SignalChangeCallback and the level is written
 * into its JSON under NET_KIND_AFTER_MOBILE_LEVEL. The JSON string then becomes the response body,
 * and stopListening unregisters the listener and clears callback and telephonyManager.
 */
package app.net;

import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

public enum SignalTracker {
    INSTANCE;

    public final SignalStrengthListener phoneListener = new SignalStrengthListener();
    public TelephonyManager telephonyManager = null;
    public SignalCallback callback = null;

    /**
     * LISTEN_NONE stops all updates to phoneListener; clearing callback makes any later
     * onSignalStrengthsChanged call do nothing.
     */
    public final void stopListening() {
        if (null != telephonyManager && null != phoneListener) {
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        }

        callback = null;
        telephonyManager = null;
    }

    public interface SignalCallback {
    }

    public final class SignalStrengthListener extends PhoneStateListener {
        @Override
        public final void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);

            if (null != SignalTracker.this.callback) {
                // getLevel exists from API 23 on; older versions write an empty string instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String level = String.valueOf(signalStrength.getLevel());
                    SignalChangeCallback changeCallback = (SignalChangeCallback) SignalTracker.this.callback;
                    JSONObject json = changeCallback.json;
                    try {
                        json.put("NET_KIND_AFTER_MOBILE_LEVEL", level);
                        // The whole response body is replaced by the JSON text.
                        changeCallback.response.body = json.toString();
                    } catch (JSONException e) {
                    }
                    stopListening();
                } else {
                    SignalChangeCallback changeCallback = (SignalChangeCallback) SignalTracker.this.callback;
                    JSONObject json = changeCallback.json;
                    try {
                        json.put("NET_KIND_AFTER_MOBILE_LEVEL", "");
                        changeCallback.response.body = json.toString();
                    } catch (JSONException e) {
                    }
                    stopListening();
                }
            }
        }
    }

}
