/*
 * Declares the contract for a post screen. An implementer exposes a model, id and state, and
 * accepts handlers and callbacks. A Factory builds a Presenter from an initial state, and the
 * Presenter creates Views per event and can return a follow-up Presenter from reduce.
 */
package post.contract

import config.PostConfig
import model.PostModel
import naming.PostEvent
import naming.PostState

interface PostContract {
    val postModel: PostModel
    fun register(handler: PostHandler)
    fun attach(callback: PostCallback)
    val postId: String
    val postState: PostState

    interface View {
        fun update(state: PostState, event: PostEvent)
        fun render(data: Any)
        fun clear()
    }

    interface Presenter {
        fun start()
        fun createView(event: PostEvent): View?
        fun reduce(currentState: PostState, event: PostEvent): Presenter?
        fun onStateChanged(event: PostEvent, state: PostState, nextEvent: PostEvent)
        fun onResult(data: Any, event: PostEvent)
    }

    interface Factory {
        /**
         * Config is nullable, so implementations must accept being built from the initial state
         * alone.
         */
        fun create(initialState: PostState, config: PostConfig?): Presenter
    }
}
