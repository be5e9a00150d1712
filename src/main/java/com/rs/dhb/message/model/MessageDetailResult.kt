/*
 * Notices sit under data.msgSystem, each with a nullable id and title; any level of the chain may
 * be null.
 */
package com.rs.dhb.message.model

/**
 * Answer of MsgManager/msgSystemList: system notices.
 */
class MessageDetailResult {
    var data: MessageDetailData? = null

    class MessageDetailData {
        var msgSystem: List<MessageDetails>? = null
    }

    class MessageDetails {
        var sys_notice_id: String? = null
        var document_title: String? = null
    }
}
