/*
 * Copies a checkbox's new state into its SearchResult and persists the result through the
 * adapter's feed data manager on every click.
 */
package com.wellaren.mobile.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.wellaren.mobile.ops.SearchResult;

final class SearchSourceClickListener implements View.OnClickListener {
    final SearchSourceAdapter adapter;
    final SearchResult result;
    final CheckBox checkBox;

    SearchSourceClickListener(SearchSourceAdapter adapter, SearchResult result, CheckBox checkBox) {
        this.adapter = adapter;
        this.result = result;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(View v) {
        // By the time onClick runs, the checkbox has already toggled, so isChecked returns the new
        // state.
        result.selected = checkBox.isChecked();
        checkBox.setChecked(result.selected);

        // Each click is saved at once; nothing batches or defers the write.
        adapter.appContext.feedDataManager.saveSearchResult(result);
    }
}
