/*
 * Main screen for the pro build: after the base onCreate, it loads the title layout, fills the
 * view flow from an adapter over the main and about layouts, and attaches a title indicator that
 * takes its titles from that same adapter.
 */
package com.torsatia.ftpserverpro;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.torsatia.ftpserverlib.FtpAdapter;
import com.torsatia.ftpserverlib.MainActivity;

import org.taptwo.android.widget.TitleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

public class FtpserverproActivity extends MainActivity {
    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.title_layout);
        LinearLayout parent = (LinearLayout) findViewById(R.id.titleParent);
        parent.getBackground().setDither(true);
        // viewFlow is an inherited field and must be set before postOnCreate runs.
        viewFlow = (ViewFlow) findViewById(R.id.viewflow);

        FtpAdapter adapter = new FtpAdapter(this, R.layout.main_common,
                R.layout.about);
        viewFlow.setAdapter(adapter);

        TitleFlowIndicator indic = (TitleFlowIndicator) findViewById(R.id.viewflowindic);
        indic.setTitleProvider(adapter);
        viewFlow.setFlowIndicator(indic);
        // Runs last, once the view flow, adapter and indic are wired.
        super.postOnCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    protected String getUpdateWidgetAction() {
        // This is the same action string that the pro broadcast receivers pass for widget updates.
        return "com.torsatia.ftpserverpro.widget.action.UPDATE_STATUS";
    }
}
