/*
 * Keeps a search history as one comma-separated preference string per key. Loading splits that
 * string into a list for the view. Saving joins up to 20 entries on a background thread. The
 * injected view must also be an Android Context, since it is cast to one for preferences.
 */
package rs.dhb.manager.goods.present;

import android.content.Context;

import com.rs.dhb.daggerbase.BasePresenter;
import com.rs.dhb.daggerbase.IView;
import com.zenvidex.dhbplugin.util.PreferenceUtils;
import com.zenvidex.dhbplugin.text.StringUtils;

import java.util.List;

import javax.inject.Inject;

public class MSearchPresenter extends BasePresenter {

    @Inject
    public MSearchPresenter(IView view) {
        mActivity = view;

    }

    public void loadHistoryData(String spKey) {
        String keyStr = PreferenceUtils.getString((Context) mActivity, spKey);
        // The list goes to the view under type 0.
        mActivity.showData(0, StringUtils.splitToList(keyStr));
    }

    public void saveHistoryData(List<String> historys,final String spKey) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = "";
                // Takes at most the first 20 entries and skips empty ones: [a, "", b] becomes a,b
                // once the trailing comma is cut. If every entry is empty, nothing is written and
                // the stored history stays as it was.
                for (int i = 0; i < (historys.size() > 20 ? 20 : historys.size()); i++) {
                    if (StringUtils.isEmpty(historys.get(i))) continue;
                    result += historys.get(i) + ",";
                }
                if (result.length() > 1) {
                    PreferenceUtils.putString((Context) mActivity, spKey, result.substring(0, result.length() - 1));
                }
            }
        }).start();
    }

    @Override
    public void parseData(int type, Object result) {

    }

    @Override
    public void onFailed(int type, Object result) {
        mActivity.showError(type, result);
    }
}
