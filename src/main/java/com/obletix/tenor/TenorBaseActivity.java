package com.obletix.tenor;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obletix.tenor.dto.TenorItem;
import com.obletix.tenor.helper.TenorNetworkHelper;
import com.obletix.tenor.helper.TenorSettings;
import com.obletix.tenor.listener.TenorActListener;
import com.obletix.tenor.pagination.PaginationViewModel;
import com.obletix.tenor.rest.RestInstance;
import com.obletix.tenor.rest.RestService;

/**
 * What the three Tenor screens share: the app's listener (settings, banner, viewer, interstitial),
 * the REST service, picker mode, the GIF grid, and the download of a tapped GIF.
 */
public abstract class TenorBaseActivity extends AppCompatActivity implements FlexboxAdapter.DownloadFullGifItemClickListener {

    protected TenorActListener tenorActListener;
    protected RestService restService;
    protected boolean isPicker;
    private ProgressDialog downloadDialog;

    protected void onCreate(Bundle savedInstanceState, int layoutId) {
        super.onCreate(savedInstanceState);
        tenorActListener = TenorController.makeTenorListener();
        tenorActListener.checkFullScreenAndLocale(this);
        setContentView(layoutId);
        tenorActListener.initBannerAd();
        isPicker = getIntent().getBooleanExtra(TenorUtils.BUNDLE_INTENT_IS_PICKER, false);
        TenorSettings.setTenorUserLocale(this, TenorUtils.getCurrentLocaleName(this));
        restService = RestInstance.getRetrofitInstance().create(RestService.class);
        TenorNetworkHelper.showToastIfNotConnected(this);
    }

    /** The paged GIF grid: trending for a null query, else the query's results. */
    protected PaginationViewModel showGifGrid(RecyclerView recyclerView, String query) {
        FlexboxAdapter adapter = new FlexboxAdapter(this);
        adapter.setClickListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, TenorUtils.NR_COLUMNS));
        recyclerView.setAdapter(adapter);
        PaginationViewModel viewModel = new ViewModelProvider(this,
                new PaginationViewModel.PaginationViewModelFactory(getApplication())).get(PaginationViewModel.class);
        viewModel.getItemPagedList().observe(this, adapter::submitList);
        viewModel.filterTextAll.setValue(query);
        return viewModel;
    }

    /**
     * Downloads the tapped GIF behind a progress dialog; cancelling it drops the download's
     * result. A finished download registers the share and goes to the viewer (or back as the
     * picked file).
     */
    @Override
    public void onGifSelectedOpenDownloadGif(View view, final TenorItem tenorItem) {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.tenor_loading));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), (d, which) -> d.cancel());
        dialog.setOnCancelListener(d -> downloadDialog = null);
        downloadDialog = dialog;
        dialog.show();
        new Thread(() -> {
            final String path = GifDownload.downloadGif(this, tenorItem);
            runOnUiThread(() -> {
                if (downloadDialog != dialog || isDestroyed()) {
                    return;
                }
                dialog.dismiss();
                downloadDialog = null;
                if (path == null) {
                    showError();
                } else {
                    TenorUtils.goToTenorView(tenorItem, isPicker, path, this, restService, tenorActListener);
                }
            });
        }).start();
    }

    protected void showError() {
        showError(this);
    }

    /** The Tenor screens' error toast; the paging sources show it for a page that failed to load. */
    public static void showError(Context context) {
        Toast toast = Toast.makeText(context, R.string.tenor_errorGiphy, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /** In picker mode the file picked on a later Tenor screen goes back through this one. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TenorUtils.REQUEST_TENOR && resultCode == RESULT_OK && data != null) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        tenorActListener.resumeBannerAd();
        tenorActListener.launchStoredIntentForAd(this);
        tenorActListener.checkInterstitialAdStatusTenor(this);
    }

    @Override
    protected void onPause() {
        tenorActListener.pauseBannerAd();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        tenorActListener.destroyBannerAd();
        if (downloadDialog != null) {
            downloadDialog.dismiss();
        }
        super.onDestroy();
    }
}
