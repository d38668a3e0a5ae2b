/*
 * Base screen for a practice's detail pages. onCreate fills the count header from the parcelled
 * practice, attaches the subclass's adapter and sends the first history request; later requests
 * come from the scroll listener whenever the list reaches its bottom. Subclasses supply the
 * endpoint, the adapter and addRows, which turns each page's JSON list into their own rows. The
 * base class keeps the offset (loaded), the server's total and a loading flag, so one request runs
 * at a time and none is sent once loaded reaches total.
 */
package com.belmelia.universe.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;
import com.belmelia.universe.BaseActivity;
import com.belmelia.universe.R;
import com.belmelia.universe.control.Global;
import com.belmelia.universe.control.VolleySingleton;
import com.belmelia.universe.entity.SQPostPractice;
import com.belmelia.universe.utils.JsonFilter;
import com.belmelia.universe.utils.T;

import org.json.JSONObject;

/**
 * The info screens of one practice (extra "SQPostPractice", and "fromPost" naming the caller):
 * its day, week, month, year and total counts, and below them its records from the server, read
 * page by page as the list is scrolled to its end (start_page is an offset, total_pages the count).
 */
abstract class PracticeHistoryActivity extends BaseActivity {
    /**
     * Rows asked for per request, sent as pages.
     */
    private static final int REQUEST_COUNT = 30;

    protected SQPostPractice sqPost;
    protected String fromPost;
    private TextView emptyText;
    /**
     * Rows received so far, sent as start_page so the next request begins where the last one
     * ended; after one full page this is 30.
     */
    private int loaded = 0;
    /**
     * Starts at MAX_VALUE so the first request always passes the loaded >= total check; each
     * successful reply replaces it with total_pages.
     */
    private int total = Integer.MAX_VALUE;
    /**
     * Set while a request is in flight, so scroll events during that time don't fetch the same
     * offset again.
     */
    private boolean loading = false;

    /** The history endpoint of this practice type. */
    protected abstract String historyUrl();

    /** The list's adapter over the rows kept by the subclass. */
    protected abstract RecyclerView.Adapter<?> adapter();

    /** Appends one page of rows (data.list as JSON text); returns how many came. */
    protected abstract int addRows(String listJson);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppManager().addActivity(this);
        setContentView(R.layout.activity_practice_details);
        sqPost = getIntent().getParcelableExtra("SQPostPractice");
        fromPost = getIntent().getStringExtra("fromPost");
        // Without the practice there is nothing to show or query, so the screen closes before any
        // view or request uses sqPost.
        if (sqPost == null) {
            exit(this);
            return;
        }
        ((TextView) findViewById(R.id.tv_center_theme)).setText(sqPost.getTitle());
        ((TextView) findViewById(R.id.practice_details_day)).setText(getString(R.string.practice_details_day, sqPost.getDay_num()));
        ((TextView) findViewById(R.id.practice_details_week)).setText(getString(R.string.practice_details_week, sqPost.getWeek_num()));
        ((TextView) findViewById(R.id.practice_details_month)).setText(getString(R.string.practice_details_month, sqPost.getMonth_num()));
        ((TextView) findViewById(R.id.practice_details_year)).setText(getString(R.string.practice_details_year, sqPost.getYear_num()));
        ((TextView) findViewById(R.id.practice_details_total)).setText(getString(R.string.practice_details_total, sqPost.getTotal_num()));
        emptyText = findViewById(R.id.practice_details_empty);
        RecyclerView recyclerView = findViewById(R.id.recycler_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // This is the first call to adapter(), so subclasses create their adapter here; the later
        // notify calls reach the same object.
        recyclerView.setAdapter(adapter());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // canScrollVertically(1) is false once the list can't move further down, that is,
                // when its end is visible. This fires on every scroll step, and requestHistory's
                // guards drop the repeats.
                if (!rv.canScrollVertically(1)) requestHistory();
            }
        });
        // First page, at offset 0.
        requestHistory();
    }

    private void requestHistory() {
        // Nothing is sent while a request is pending or once loaded has reached total; for
        // example, loaded 60 against a total of 60 stops paging.
        if (loading || loaded >= total) return;
        loading = true;
        // The body is a JSON template whose placeholders are replaced by the token, the practice
        // id, the current offset and the page size.
        VolleySingleton.getVolleySingleton().addJsonObjectRequest(this, Request.Method.POST, historyUrl(),
                JsonFilter.parseObject("{\"access_token\":\"TOKEN\",\"hpid\":\"HPID\",\"start_page\":\"START\",\"pages\":\"PAGES\"}"
                        .replace("TOKEN", Global.getG().getAToken()).replace("HPID", sqPost.getHpid_str())
                        .replace("START", String.valueOf(loaded)).replace("PAGES", String.valueOf(REQUEST_COUNT))),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.e("PRACTICE_HISTORY:" + response.toString());
                        // Cleared before the success check, so a refused reply still lets the next
                        // scroll to the end try again.
                        loading = false;
                        if (JsonFilter.getIsSuccess(response)) {
                            // loaded grows by the rows actually parsed, not by REQUEST_COUNT, so a
                            // short page moves the offset by only its own size.
                            loaded += addRows(JsonFilter.getString(response, "data", "list"));
                            // Reread from every successful reply; requestHistory compares it with
                            // loaded.
                            total = JsonFilter.getInt(response, "data", "total_pages");
                            adapter().notifyDataSetChanged();
                            // The empty hint shows only when a successful reply has brought no
                            // rows at all.
                            emptyText.setVisibility(loaded == 0 ? View.VISIBLE : View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Clearing the flag lets the next scroll to the end retry the same offset.
                        loading = false;
                        T.showShort(getApplicationContext(), R.string.net_connection_erro);
                    }
                });
    }

    public void doClick(View view) {
        if (view.getId() == R.id.back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Both the back control and the system back close the screen through exit.
        exit(this);
    }
}
