package com.rs.dhb.web.js;

/**
 * 子页面（Fragment）把事件与数据交给宿主 Activity 的回调：what 表示事件类型，position 为所在位置，
 * data 为附带的数据。宿主只需实现 loadData，其余名称都转到它。
 */
public interface HomeDataLoader {

    void loadData(int what, int position, Object data);

    default void handleAction(int what, int position, Object data) {
        loadData(what, position, data);
    }

    default void onPayMethodChosen(int what, int position, Object data) {
        loadData(what, position, data);
    }

    default void loadHomeData(int what, int position, Object data) {
        loadData(what, position, data);
    }
}
