/*
 * Returns whatever the default auth client's request gives for each input string, passing the key
 * fixed at construction.
 */
package app.kakao

import app.kakao.auth.AuthClientKind
import app.kakao.auth.AuthClients
import app.rx.ValueMapper

class AccountKeyLookup(val key: String) :
    ValueMapper<String, Any?> {

    override fun apply(t: String): Any? {
        return AuthClients.of(AuthClientKind.DEFAULT).request(t, key)
    }
}
