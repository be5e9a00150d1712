/*
 * A scanner screen that opens a ScanGoodsListFragment in a bottom container for each scanned code
 * and restarts scanning once that fragment is done. The fragment's callbacks, the close view, a
 * tap on the container and the back key all either remove the fragment or start scanning again.
 * While several goods are listed, the container is kept visible until the user closes it.
 */
package com.rs.dhb.goods.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.rs.dhb.R;
import com.zenvidex.dhbplugin.util.ToastUtil;

import org.jetbrains.annotations.NotNull;

/**
 * 描述：扫码
 */
public class ScanNewActivity extends HwScanQRCodeActivity implements View.OnClickListener {
  private View bottomViewFather;
  private View closeView;
  private ScanGoodsListFragment scanFragment;

  /**
   * Calling this when no fragment is attached does nothing. Clearing the field is what lets
   * onKeyDown pass the back key on afterwards.
   */
  private void hideScanFragment() {
    if (scanFragment != null) {
      getSupportFragmentManager().beginTransaction().remove(scanFragment).commit();
      scanFragment = null;
      bottomViewFather.setVisibility(View.GONE);
    }
  }

  /**
   * Uses replace, so a new scan swaps out any fragment already in the container. The barcode and
   * the listener are set before the commit, because the fragment starts its search when its view
   * is created.
   */
  private void showScanFragment(String barcode) {
    scanFragment = createScanFragment();
    scanFragment.setBarcode(barcode);
    scanFragment.setListener(new ScanGoodsListFragment.ScanCallback() {
      @Override
      public void onSearchFailed(String message) {
        ToastUtil.show(message);

        restartScan();
      }

      @Override
      public void onFinish() {
        restartScan();
      }

      @Override
      public void onMultipleGoods() {
        showBottomView();
      }

      @Override
      public void onClose() {
        hideScanFragment();
      }
    });

    getSupportFragmentManager().beginTransaction()
        .replace(R.id.id_fragment_dialog_scan_bottom_view, scanFragment).commit();
  }

  private void showBottomView() {
    bottomViewFather.setVisibility(View.VISIBLE);
  }

  @Override
  public void onScanResult(String barcode) {
    super.onScanResult(barcode);
    showScanFragment(barcode);
  }

  @Override
  public void onScanBitmap(String bitmapDir) {

  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    // The close view and the bottom container both close the panel and resume scanning.
    if (id == com.zenvidex.dhbplugin.R.id.closeTv || id == R.id.id_fragment_dialog_scan_bottom_view_father) {
      hideScanFragment();

      restartScan();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    bottomViewFather = findViewById(R.id.id_fragment_dialog_scan_bottom_view_father);
    closeView = findViewById(com.zenvidex.dhbplugin.R.id.closeTv);
    closeView.setOnClickListener(this);
    bottomViewFather.setOnClickListener(this);
  }

  /**
   * While a fragment is attached, back closes it and scanning resumes, and the key is consumed.
   * Otherwise the default back handling runs.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (scanFragment != null) {
        hideScanFragment();

        restartScan();

        return true;
      } else {
        return super.onKeyDown(keyCode, event);
      }
    } else {
      return super.onKeyDown(keyCode, event);
    }

  }

  /**
   * A hook that lets a subclass supply its own fragment type.
   */
  @NotNull
  protected ScanGoodsListFragment createScanFragment() {
    return new ScanGoodsListFragment();
  }
}
