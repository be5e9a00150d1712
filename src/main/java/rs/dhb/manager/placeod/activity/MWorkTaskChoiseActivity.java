/*
 * onCreate calls the base class first, then inflates the plain titled layout and sets the title
 * text; the page holds no other views, listeners or state.
 */
package rs.dhb.manager.placeod.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBActivity;

/**
 * 代购模式下选择工作任务（占位页）。调用方传的 extras 这里不读取："job_task_id"（已选任务）、"client_id"
 */
public class MWorkTaskChoiseActivity extends DHBActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_title);
        ((TextView) findViewById(R.id.tv_title)).setText("选择工作任务");
    }
}
