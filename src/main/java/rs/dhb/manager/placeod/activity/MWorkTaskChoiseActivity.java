package rs.dhb.manager.placeod.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBActivity;

/**
 * 代购模式下选择工作任务。extras："job_task_id"（已选任务）、"client_id"
 */
public class MWorkTaskChoiseActivity extends DHBActivity {

    private String jobTaskId;
    private String clientId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_work_task_choise);
        jobTaskId = getIntent().getStringExtra("job_task_id");
        clientId = getIntent().getStringExtra("client_id");
        ((TextView) findViewById(R.id.tvPlainTitle)).setText("选择工作任务");
    }
}
