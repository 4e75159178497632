package com.belnovex.mobile.view.setting.blockuser

import app.comment.CommentItem

/**
 * The block-user screen as its presenter sees it: pages of blocked members are appended, and an
 * unblocked member is removed by position.
 */
interface HttpServer {
    fun addUsers(list: ArrayList<CommentItem>)

    fun removeUser(i: Int)
}
