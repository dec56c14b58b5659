/*
 * Opens the source-management screen when its view is clicked, expecting a result back under
 * request code 7.
 */
package com.wellaren.mobile.feeditem;

import android.content.Intent;
import android.view.View;

import com.wellaren.mobile.activity.ManageSourceActivity;

final class ManageSourceClickListener implements View.OnClickListener {
    final SourceListActivity activity;
    
    ManageSourceClickListener(SourceListActivity activity) {
        this.activity = activity;
    }
    
    public final void onClick(View v) {
        Intent intent = new Intent(activity, ManageSourceActivity.class);
        activity.startActivityForResult(intent, 7);
    }
}
