/*
 * Specialises ListActivity to show one person's records: it opens on the date passed in the
 * intent, filters every load by the intent's userId through the shared params map, builds
 * ListDetailAdapter pages in its own layout, and shows no footer. ListActivity.onCreate calls
 * defaultAction only after both pagers exist, so the header views, params and the first toDate
 * call are all set up there.
 */
package com.dornemex.signup;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornemex.signup.adapter.ListAdapter;
import com.dornemex.signup.adapter.ListDetailAdapter;

import java.util.Date;

public class ListDetailActivity extends ListActivity {
    private ListDetailActivity self;

    @Override
    protected void defaultAction() {
        self = this;

        mBack = (ImageView) findViewById(R.id.vBack);
        mBack.setOnClickListener(this);
        mBack.setOnTouchListener(dragListener);

        Bundle b = getIntent().getExtras();
        // Reads a Serializable Date under "date" and the strings userId, userName and groupName;
        // Bundle.getString gives null for a missing key.
        Date date = (Date) b.get("date");

        String userId = b.getString("userId");
        String userName = b.getString("userName");
        String groupName = b.getString("groupName");

        TextView vName = ((TextView) findViewById(R.id.vName));
        vName.setText(userName);

        vName.setOnTouchListener(dragListener);

        TextView vDepartment = ((TextView) findViewById(R.id.vDepartment));
        vDepartment.setText(groupName);
        vDepartment.setOnTouchListener(dragListener);

        params.put("userId", userId);

        toDate(date);
    }

    private ImageView mBack;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_list_detail;
    }

    protected View getFootView() {
        return null;
    }

    @Override
    protected ListAdapter instantiateAdapter(Date date) {
        return new ListDetailAdapter(self, date);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes directly and reports the event handled; other keys return false
        // without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return false;
    }

}
