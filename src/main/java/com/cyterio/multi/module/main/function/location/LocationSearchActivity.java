/*
 * Returns a place picked from the search screen's history or favorite list to the calling
 * activity. Both click listeners build a SearchResultItem from the chosen entry, and returnResult
 * sends it as the "data" extra with RESULT_OK and closes the screen.
 */
package com.cyterio.multi.module.main.function.location;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyterio.multi.base.BaseSearchActivity;
import com.cyterio.multi.model.favorite.Favorite;
import com.cyterio.multi.module.search.HistoryItem;
import com.cyterio.multi.module.search.SearchResultItem;

import common.ui.toast.ToastUtils;

public class LocationSearchActivity extends BaseSearchActivity {

    @Override
    protected void initHistoryList() {
        historyListView.setOnItemClickListener(new HistoryClickListener());
    }

    @Override
    protected void initFavoriteList() {
        favoriteListView.setOnItemClickListener(new FavoriteClickListener());
    }


    public void returnResult(SearchResultItem dataBean) {
        Intent intent = new Intent();
        intent.putExtra("data", dataBean);
        setResult(RESULT_OK, intent);
        finish();
    }

    private class FavoriteClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Indexes favoriteList directly rather than the adapter, so the list must stay in the
            // same order as the displayed rows.
            Favorite favorite = (Favorite) favoriteList.get(position);
            // A favorite without a place shows a toast and keeps the screen open.
            if (favorite.place == null) {
                ToastUtils.show("暂无该点的经纬度信息");
            } else {
                // onFavoriteSelected runs before the result is built and returned.
                onFavoriteSelected(favorite);

                SearchResultItem dataBean = new SearchResultItem();
                dataBean.place = favorite.place;
                dataBean.title = favorite.title;

                returnResult(dataBean);
            }
        }
    }


    private class HistoryClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // History items are returned as-is, with no null check on place.
            HistoryItem item = (HistoryItem) parent.getItemAtPosition(position);
            // Only the title and place are carried over, with the history text as the title.
            SearchResultItem resultItem = new SearchResultItem();
            resultItem.title = item.text;
            resultItem.place = item.place;
            returnResult(resultItem);
        }
    }
}
