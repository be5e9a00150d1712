/*
 * Lists goods categories for picking and returns the chosen one. The ListView is built in code and
 * appended under the title of a plain title layout. OrderCategoryPresenter loads the data and
 * calls onCategoryLoaded, which walks the top-level categories and recurses into second_category
 * children keyed by category id. categories and names are parallel lists, so a tapped position
 * indexes both. The optional "all categories" row is added before loading, so it stays first.
 */
package rs.dhb.manager.goods.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBActivity;
import com.rs.dhb.categry.model.CategoryResult;

import java.util.ArrayList;
import java.util.List;

import app.order.presenter.OrderCategoryPresenter;
import rs.dhb.manager.goods.model.MGoodsResult;
import rs.dhb.manager.order.view.GoodsCategoryView;

/**
 * 商品分类：列出分类树（子分类缩进在父分类之下），点一项返回（RESULT_OK，extra "category"
 * 为 {分类名, 分类id}）。代客下单（extra "std_order" 为 true）时首行“全部分类”返回空数组，清除分类
 */
public class MCategoryActivity extends DHBActivity implements GoodsCategoryView {

    /**
     * Each entry is {name, id}, returned as the "category" extra. An empty array stands for all
     * categories.
     */
    private final List<String[]> categories = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_title);
        TextView titleV = findViewById(R.id.tv_title);
        titleV.setText("商品分类");
        ListView listV = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        listV.setAdapter(adapter);
        listV.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent().putExtra("category", categories.get(position)));
            finish();
        });
        ((LinearLayout) titleV.getParent()).addView(listV);
        if (getIntent().getBooleanExtra("std_order", false)) {
            categories.add(new String[0]);
            names.add("全部分类");
        }
        new OrderCategoryPresenter(this).loadCategories(this);
    }

    @Override
    public void onCategoryLoaded(CategoryResult.CategoryData data) {
        if (data != null) addCategories(data, data.getFirst_category(), "");
        adapter.notifyDataSetChanged();
    }

    /**
     * Depth-first: each category is followed by its children before the next sibling, for example
     * A, "    A1", "        A1x", then B. Recursion stops when an id has no entry in
     * second_category, which makes items null.
     */
    private void addCategories(CategoryResult.CategoryData data, List<CategoryResult.CategoryItem> items, String indent) {
        if (items == null) return;
        for (CategoryResult.CategoryItem item : items) {
            categories.add(new String[]{item.getCategory_name(), item.getCategory_id()});
            names.add(indent + item.getCategory_name());
            // The indent only affects the displayed name. The returned name has no indent.
            addCategories(data, data.getSecond_category().get(item.getCategory_id()), indent + "    ");
        }
    }

    /**
     * A load error leaves the list as it is, holding at most the "all categories" row.
     */
    @Override
    public void onCategoryError(Object error) {
    }

    /**
     * The goods callbacks belong to the view interface and do nothing on this page.
     */
    @Override
    public void onGoodsLoaded(MGoodsResult.MGoodsData data) {
    }

    @Override
    public void onGoodsError(Object error) {
    }
}
