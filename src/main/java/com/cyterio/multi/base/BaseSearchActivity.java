package com.cyterio.multi.base;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyterio.multi.R;
import com.cyterio.multi.database.CollectionPositionDao;
import com.cyterio.multi.database.SearchHistoryDao;
import com.cyterio.multi.geo.model.PlaceName;
import com.cyterio.multi.map.GeocoderProvider;
import com.cyterio.multi.map.PoiSearcher;
import com.cyterio.multi.model.favorite.Favorite;
import com.cyterio.multi.model.favorite.FavoriteFolder;
import com.cyterio.multi.model.favorite.TitledText;
import com.cyterio.multi.module.collection.CollectionPositionBean;
import com.cyterio.multi.module.search.CitySuggestAdapter;
import com.cyterio.multi.module.search.HistoryAdapter;
import com.cyterio.multi.module.search.SearchResultAdapter;
import com.cyterio.multi.utils.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

import common.ui.toast.ToastUtils;

/**
 * Place search. The keyword, in the typed city (empty: nationwide), goes to the POI search of the
 * map engine chosen in the settings ("user_map"). Found places fill favoriteListView; cities that
 * hold the keyword fill a suggestion list, where a tap searches again in that city; with no keyword
 * the search history shows. A result row's box saves the place as a favourite position. Subclasses
 * say what a tap on a history row or a found place does.
 */
public abstract class BaseSearchActivity extends BaseActivity implements GeocoderProvider.PoiCallback,
        SearchResultAdapter.CollectListener {

    /**
     * Set in initViews before the subclass hooks run, so initHistoryList can use it.
     */
    protected ListView historyListView;
    protected ListView favoriteListView;
    /**
     * The places favoriteListView shows, in its order.
     */
    protected List<Favorite> favoriteList = new ArrayList<>();

    private EditText cityInput;
    private EditText keywordInput;
    private ListView cityListView;
    private CitySuggestAdapter cityAdapter;
    private SearchResultAdapter resultAdapter;
    private PoiSearcher poiSearcher;

    protected abstract void initHistoryList();

    protected abstract void initFavoriteList();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initViews() {
        cityInput = findViewById(R.id.et_city);
        keywordInput = findViewById(R.id.et_search);
        historyListView = findViewById(R.id.lv_history);
        cityListView = findViewById(R.id.lv_city);
        favoriteListView = findViewById(R.id.lv_result);

        // The history is read once, when the screen is built.
        historyListView.setAdapter(new HistoryAdapter(SearchHistoryDao.listSearchHistory()));
        cityAdapter = new CitySuggestAdapter(this);
        cityListView.setAdapter(cityAdapter);
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped suggestion only replaces the city; the keyword in the search box is
                // searched again unchanged.
                cityInput.setText(cityAdapter.getCity(position));
                search();
            }
        });
        resultAdapter = new SearchResultAdapter(this);
        resultAdapter.setCollectListener(this);
        favoriteListView.setAdapter(resultAdapter);

        // The hooks run after every adapter is set, so a subclass can add listeners to the lists
        // or replace them.
        initHistoryList();
        initFavoriteList();
    }

    @Override
    protected void setupActionBar(ActionBar actionBar) {
        actionBar.setTitle(R.string.search_keyword_hint);
    }

    @Override
    protected void initData() {
        // The map engine comes from the "user_map" setting, 1 when it was never set.
        poiSearcher = new PoiSearcher(this, PrefsHelper.getInt("user_map", 1), 0, this);
        ((TextView) findViewById(R.id.tv_provider)).setText(poiSearcher.getName());

        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        keywordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true takes the search key so the keyboard does nothing more; other
                // actions keep their normal handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        keywordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // No keyword: a search still running is dropped and the history comes back.
                if (s.toString().trim().isEmpty()) {
                    poiSearcher.cancel();
                    showList(historyListView);
                }
            }
        });
    }

    private void search() {
        String keyword = keywordInput.getText().toString().trim();
        // With an empty or blank keyword nothing is sent and the shown list stays as it is.
        if (keyword.isEmpty()) {
            return;
        }
        TitledText query = new TitledText();
        // The city goes in title; an empty title leaves the search nationwide.
        query.title = cityInput.getText().toString().trim();
        query.text = keyword;
        poiSearcher.search(query);
    }

    @Override
    public void onPoiResult(FavoriteFolder folder) {
        switch (folder.resultCode) {
            case 1:
                // The field and the adapter hold the same list, so a row index in onCollectClick
                // finds the place in that row.
                favoriteList = folder.favorites;
                resultAdapter.setResults(folder.favorites);
                showList(favoriteListView);
                break;
            case 11:
                // Only the names reach the adapter; a tap reads a name back through getCity.
                List<String> cities = new ArrayList<>(folder.cities.size());
                for (PlaceName point : folder.cities) {
                    cities.add(point.name);
                }
                cityAdapter.setCities(cities);
                showList(cityListView);
                break;
            case 12:
                // Errors only show a toast; whichever list is showing stays.
                ToastUtils.show(R.string.search_network_error);
                break;
            case 13:
                ToastUtils.show(R.string.search_timeout);
                break;
            // Any other code, including 0, counts as nothing found.
            default:
                ToastUtils.show(R.string.search_not_found);
                break;
        }
    }

    private void showList(ListView list) {
        // Exactly one of the three lists is visible at a time.
        historyListView.setVisibility(list == historyListView ? View.VISIBLE : View.GONE);
        cityListView.setVisibility(list == cityListView ? View.VISIBLE : View.GONE);
        favoriteListView.setVisibility(list == favoriteListView ? View.VISIBLE : View.GONE);
    }

    /**
     * A chosen place goes to the top of the search history.
     */
    protected void onFavoriteSelected(Favorite favorite) {
        SearchHistoryDao.saveSearchHistory(favorite.title, favorite.place.latitude, favorite.place.longitude);
    }

    /**
     * Saves the result as a favourite position and tells the positions tab; as in the history tab,
     * a saved place cannot be taken back here.
     */
    @Override
    public void onCollectClick(int index, CheckBox box) {
        // The box has already changed state by the time this runs, so unchecked means it was
        // ticked before. It is ticked again and the position stays saved.
        if (!box.isChecked()) {
            ToastUtils.show(R.string.collection_exists);
            box.setChecked(true);
            return;
        }
        // index must be a row of favoriteList, which holds the latest results.
        Favorite favorite = favoriteList.get(index);
        CollectionPositionBean bean = new CollectionPositionBean();
        bean.address = favorite.title;
        bean.latLng = favorite.place.toLatLng();
        CollectionPositionDao.save(bean);

        // The receiver must listen for this same action string; a local broadcast stays inside
        // this app's process.
        Intent intent = new Intent("CollectionPositionChange");
        intent.putExtra("address", bean.address);
        intent.putExtra("latLng", bean.latLng);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        // Released before super so a late result finds nothing still running.
        poiSearcher.release();
        super.onDestroy();
    }
}
