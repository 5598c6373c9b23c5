/*
 * One click listener serves three controls of a SecIPOApplicationFragment, chosen by kind. Kinds 0
 * and 1 show the selected IPO's quantity titles or loan-ratio titles in a list dialog, and the
 * picks go to DialogClickListener with codes 14 and 15. Any other kind snapshots the fragment's
 * IPO details layout into a bitmap and shows it in a ScreenshotDialogFragment, with the fragment
 * as callback. The fragment's ipoMasterResponse, selectedIpo and ipoDetailsLayout must be set
 * before the matching control is clicked.
 */
package hk.com.lanberel.ui.fragment;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.view.View;

import app.dialog.ScreenshotDialogFragment;
import app.auth.ui.DialogClickListener;

public final class FragmentClickHandler implements View.OnClickListener {
    public final int kind;
    public final SecIPOApplicationFragment fragment;

    public FragmentClickHandler(SecIPOApplicationFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        Bitmap bitmap;
        switch (this.kind) {
            case 0:
                SecIPOApplicationFragment secIPOApplicationFragment = this.fragment;
                // The quantity titles come from the master response for the currently selected
                // IPO, so they change with the selection.
                String[] ipoQtyTitleArray = secIPOApplicationFragment.ipoMasterResponse.getIPOQtyTitleArray(secIPOApplicationFragment.selectedIpo);
                AlertDialog.Builder builder = new AlertDialog.Builder(secIPOApplicationFragment.getActivity(), android.R.style.Theme_Holo_Dialog);
                builder.setItems(ipoQtyTitleArray, new DialogClickListener(this, 14));
                builder.show();
                return;
            case 1:
                SecIPOApplicationFragment ratioFragment = this.fragment;
                // Loan-ratio titles are read from the selected IPO itself, not from the master
                // response.
                String[] iPOLoanRatioTitleArray = ratioFragment.selectedIpo.getIPOLoanRatioTitleArray();
                AlertDialog.Builder ratioBuilder = new AlertDialog.Builder(ratioFragment.getActivity(), android.R.style.Theme_Holo_Dialog);
                ratioBuilder.setItems(iPOLoanRatioTitleArray, new DialogClickListener(this, 15));
                ratioBuilder.show();
                return;
            default:
                SecIPOApplicationFragment captureFragment = this.fragment;
                View detailsView = captureFragment.ipoDetailsLayout;
                try {
                    detailsView.setDrawingCacheEnabled(true);
                    // The first attempt keeps the view at its current position and reuses its last
                    // measured size.
                    detailsView.layout(detailsView.getLeft(), detailsView.getTop(), detailsView.getLeft() + detailsView.getMeasuredWidth(), detailsView.getTop() + detailsView.getMeasuredHeight());
                    detailsView.buildDrawingCache(true);
                    // createBitmap copies the cache because disabling the drawing cache on the
                    // next line discards the view's own bitmap.
                    bitmap = Bitmap.createBitmap(detailsView.getDrawingCache());
                    detailsView.setDrawingCacheEnabled(false);
                } catch (Throwable throwable) {
                    // Fall back to measuring and laying out the view from scratch
                    throwable.printStackTrace();
                    detailsView.setDrawingCacheEnabled(true);
                    // An UNSPECIFIED spec lets the view measure to whatever size its content
                    // wants, so the bitmap can be larger than the visible area.
                    detailsView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    // After the fresh measure the view is laid out at the origin with exactly its
                    // measured size.
                    detailsView.layout(0, 0, detailsView.getMeasuredWidth(), detailsView.getMeasuredHeight());
                    detailsView.buildDrawingCache(true);
                    bitmap = Bitmap.createBitmap(detailsView.getDrawingCache());
                    detailsView.setDrawingCacheEnabled(false);
                }
                ScreenshotDialogFragment screenshotDialogFragment = new ScreenshotDialogFragment();
                screenshotDialogFragment.caption = null;
                // Theme 0 keeps the default.
                screenshotDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                // The bitmap is assigned before show so the dialog has the image when it builds
                // its view.
                screenshotDialogFragment.bitmap = bitmap;
                screenshotDialogFragment.show(captureFragment.getFragmentManager(), "dialog");
                screenshotDialogFragment.setCallback(captureFragment);
                return;
        }
    }
}
