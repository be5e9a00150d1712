/*
 * Lets the user pick a search keyword, either typed or tapped from the history list, and returns
 * it to the caller before closing. The history list is built in code and added under the search
 * box's container. The presenter fills it through showData, and it is saved again after every
 * search.
 */
package rs.dhb.manager.goods.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBActivity;
import com.rs.dhb.daggerbase.IView;

import java.util.ArrayList;
import java.util.List;

import rs.dhb.manager.goods.present.MSearchPresenter;

/**
 * 商品关键字搜索：输入关键字或点一条搜索历史后返回（RESULT_OK，extra "search"）；
 * 搜索历史由 MSearchPresenter 存取，新搜的关键字排在最前
 */
public class MSearchActivity extends DHBActivity implements IView {

    /**
     * The same key is passed for loading and for saving, so both calls address one stored history.
     */
    private static final String HISTORY_KEY = "m_goods_search_history";

    private final List<String> history = new ArrayList<>();
    private MSearchPresenter presenter;
    private ArrayAdapter<String> historyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_search);
        EditText keyV = findViewById(R.id.etSearchKey);
        findViewById(R.id.tvSearchCancel).setOnClickListener(v -> finish());
        findViewById(R.id.tvSearchGo).setOnClickListener(v -> search(keyV.getText().toString().trim()));
        ListView historyV = new ListView(this);
        historyAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, history);
        historyV.setAdapter(historyAdapter);
        historyV.setOnItemClickListener((parent, view, position, id) -> search(history.get(position)));
        ((LinearLayout) keyV.getParent().getParent()).addView(historyV);
        presenter = new MSearchPresenter(this);
        presenter.loadHistoryData(HISTORY_KEY);
    }

    @Override
    public void showData(int type, Object data) {
        // New entries are appended to the current list, not put in its place. The unchecked cast
        // expects the presenter to deliver a list of strings.
        history.addAll((List<String>) data);
        historyAdapter.notifyDataSetChanged();
    }

    private void search(String keyword) {
        // Removing the keyword first keeps each one in the list once and moves it to the front.
        // Example: history [milk, tea] and a search for tea gives [tea, milk].
        history.remove(keyword);
        history.add(0, keyword);
        // The history is saved before the activity finishes, so the next visit shows the new
        // order.
        presenter.saveHistoryData(history, HISTORY_KEY);
        Intent data = new Intent();
        data.putExtra("search", keyword);
        setResult(RESULT_OK, data);
        finish();
    }
}
