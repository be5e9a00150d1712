/*
 * Lets a host fan out activity results to its clients: addClient creates the list on first use,
 * and onActivityResult2 hands each result to every enabled client.
 */
package app.goods.units

import android.content.Intent

interface ActivityResultDispatcher {

    /**
     * 持有结果接收方的宿主
     */
    interface ResultClientHost {

        var clients: MutableList<ResultClient>?

        fun addClient(client: ResultClient) {
            if (clients == null) { clients = mutableListOf() }
            clients!!.add(client)
        }

        /**
         * 宿主层onActivityResult调用该方法, 把结果分发给每个可用的接收方
         * @return 是否有接收方处理了该结果
         */
        fun onActivityResult2(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
            // map runs before any, so every enabled client gets the result even after one returns
            // true; with no list the answer is false.
            return clients?.filter { it.isEnable }?.map {
                it.onResult(requestCode, resultCode, data)
            }?.any { it } ?: false
        }

    }

    /**
     * 结果接收方, 接收宿主分发的结果
     */
    interface ResultClient {
        fun onResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean
        /**
         * 工作状态, true才能接收事件, false不能接收
         */
        val isEnable: Boolean
            get() = true
    }
}
