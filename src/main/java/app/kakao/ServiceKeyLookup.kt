/*
 * Maps each input string to the default auth client's request result for it and the constructor
 * key.
 */
package app.kakao

import app.kakao.auth.AuthClientKind
import app.kakao.auth.AuthClients
import app.rx.ValueMapper

class ServiceKeyLookup(val key: String) :
    ValueMapper<String, Any?> {

    override fun apply(t: String): Any? {
        return AuthClients.of(AuthClientKind.DEFAULT).request(t, key)
    }
}
